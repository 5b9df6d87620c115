/*
 * Shows the signed-in user's profile and lets its fields be edited and saved. onCreateView parses
 * a CustomerData JSON stored in shared preferences. If that gives an object, it fills five copies
 * of the same field container: names, last names, user name, phone and address. Each copy gets a
 * hint, an edit text and an edit image button; the user name is read from a separate preference
 * and its button is hidden. The save menu item starts hidden. Selecting it copies every field back
 * into userInfo, posts the object as JSON to the update-user endpoint, then disables the fields
 * and hides save again. updatePadding sets the container's padding from the orientation, both on
 * creation and on configuration changes.
 */
package app.billing;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.adapters.ItemClickListener;
import app.callbacks.ScreenCallback;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import customer.CustomerData;
import com.google.gson.Gson;
import app.listeners.ContainerClickListener;
import app.preferences.PreferencesManager;
import formatting.AmountFormatter;
import formatting.PhoneTextWatcher;
import utils.AppUtils;
import mobile.android.cepm_android.R;
import mobile.android.cepm_android.formatter.FormatType;
import mobile.android.cepm_android.networking.GenericAsyncTask;
import mobile.android.cepm_android.networking.HttpRequestType;
import mobile.android.cepm_android.networking.UserEndpoints;

public class ProfileFragment extends Fragment{

    public static final int DEFAULT_POSITION = 0;

    public Context context;
    public LinearLayout containerLayout;
    public TextInputEditText nameInput;
    public TextInputEditText lastNameInput;
    public TextInputEditText userNameInput;
    public TextInputEditText phoneInput;
    public TextInputEditText addressInput;
    public AmountFormatter formatter;
    public PreferencesManager preferences;
    public CustomerData userInfo;
    public Menu optionsMenu;
    public Button deleteAccountButton;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked, so there would be no save item.
        setHasOptionsMenu(true);

        containerLayout = view.findViewById(R.id.main_container_view);
        // The same preferences object supplies both the profile JSON and the email shown in the
        // user-name field.
        preferences = new PreferencesManager(context);

        //get the user information
        userInfo = new Gson().fromJson(
                preferences.sharedPreferences.getString("USER_PERSONAL_INFORMATION", ""), CustomerData.class);

        // The formatter is only read at save time, where it turns the phone field's text into the
        // value stored in userInfo.
        formatter = new AmountFormatter(context);
        formatter.formatType = FormatType.PLAIN_PHONE_NUMBER;

        //get inflated views
        View nameContainer;
        View lastNameContainer;
        View userNameContainer;
        View phoneNumberContainer;
        View addressContainer;

        // The delete button is looked up outside the userInfo check because its listener is
        // attached in every case.
        deleteAccountButton = view.findViewById(R.id.delete_account_button);

        // The input fields are only assigned inside this block, while the save handler reads all
        // of them and userInfo, so saving relies on this branch having run.
        if(userInfo != null) {

            //name
            nameContainer = view.findViewById(R.id.name_container);
            TextInputLayout nameTextInputLayout = nameContainer.findViewById(R.id.text_input_layout);
            nameTextInputLayout.setHint(context.getString(R.string.names));
            nameInput = nameContainer.findViewById(R.id.edit_text_view);
            nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            nameInput.setText(userInfo.getNames());
            // Moving the cursor to the end of the loaded text makes typing continue after the
            // stored value. The same step is repeated for last name, phone and address.
            nameInput.setSelection(nameInput.getText().length());
            View nameEditButton = nameContainer.findViewById(R.id.image_view);
            nameEditButton.setOnClickListener(new ItemClickListener(this, 5, nameInput));

            //last name
            lastNameContainer = view.findViewById(R.id.last_name_container);
            TextInputLayout lastNameTextInputLayout = lastNameContainer.findViewById(R.id.text_input_layout);
            lastNameTextInputLayout.setHint(context.getString(R.string.last_names));
            lastNameInput = lastNameContainer.findViewById(R.id.edit_text_view);
            lastNameInput.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            lastNameInput.setText(userInfo.getLastNames());
            lastNameInput.setSelection(lastNameInput.getText().length());
            View lastNameEditButton = lastNameContainer.findViewById(R.id.image_view);
            lastNameEditButton.setOnClickListener(new ItemClickListener(this, 5, lastNameInput));

            //user name (email)
            userNameContainer = view.findViewById(R.id.user_name_container);
            TextInputLayout userNameTextInputLayout = userNameContainer.findViewById(R.id.text_input_layout);
            userNameTextInputLayout.setHint(context.getString(R.string.user_name));
            userNameInput = userNameContainer.findViewById(R.id.edit_text_view);
            // The user name comes from the KEY_USER_EMAIL preference, not from userInfo, and it is
            // null when that key is missing.
            userNameInput.setText(preferences.sharedPreferences.getString("KEY_USER_EMAIL", null));
            View userNameEditButton = userNameContainer.findViewById(R.id.image_view);
            /*user name field is not editable*/
            userNameEditButton.setVisibility(View.GONE);

            //phone number
            phoneNumberContainer = view.findViewById(R.id.phone_number_container);
            TextInputLayout phoneNumberTextInputLayout = phoneNumberContainer.findViewById(R.id.text_input_layout);
            phoneNumberTextInputLayout.setHint(context.getString(R.string.phone_number));
            phoneInput = phoneNumberContainer.findViewById(R.id.edit_text_view);
            // The watcher is added before setText, so it also sees the loaded phone number, not
            // just typed changes.
            phoneInput.addTextChangedListener(new PhoneTextWatcher(context, phoneInput, 1));
            phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
            // Because the length filter is set before setText, a stored number longer than the
            // resource limit is cut to that limit when it is loaded.
            phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    context.getResources().getInteger(R.integer.phone_number_edit_text_view_max_length))});
            phoneInput.setText(userInfo.getPhoneNumber());
            phoneInput.setSelection(phoneInput.getText().length());
            View phoneEditButton = phoneNumberContainer.findViewById(R.id.image_view);
            phoneEditButton.setOnClickListener(new ItemClickListener(this, 5, phoneInput));

            //address
            addressContainer = view.findViewById(R.id.address_container);
            TextInputLayout addressTextInputLayout = addressContainer.findViewById(R.id.text_input_layout);
            addressTextInputLayout.setHint(context.getString(R.string.address));
            addressInput = addressContainer.findViewById(R.id.edit_text_view);
            addressInput.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            addressInput.setText(userInfo.getAddress());
            addressInput.setSelection(addressInput.getText().length());
            View addressEditButton = addressContainer.findViewById(R.id.image_view);
            addressEditButton.setOnClickListener(new ItemClickListener(this, 5, addressInput));
        }

        // The listener is attached whether or not the profile loaded, so the delete button works
        // with no stored user data.
        deleteAccountButton.setOnClickListener(new ContainerClickListener(5, this));
        // This applies the padding for the orientation at creation; later changes reach it through
        // onConfigurationChanged.
        updatePadding();

        return view;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.profile_menu, menu);
        // The menu is kept so that the save handler can hide the save item again after a save is
        // sent.
        optionsMenu = menu;
        menu.findItem(R.id.item_save).setVisible(false);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is acted on, but the method returns true for every item, so other
        // items are consumed without doing anything.
        if (item.getItemId() == R.id.item_save) {
            // This hides the keyboard through the name field before the text of every field is
            // read.
            AppUtils.setKeyboardVisible(context, nameInput, false);//close the name edit
            userInfo.setNames(nameInput.getText().toString());
            userInfo.setLastNames(lastNameInput.getText().toString());
            // The user-name field has no edit button, so this writes back the email loaded from
            // preferences.
            userInfo.setUserName(userNameInput.getText().toString());//this is the email address
            // The phone text is put in formatter.value, and format() then returns it in the
            // PLAIN_PHONE_NUMBER form set at creation.
            formatter.value = phoneInput.getText().toString();
            userInfo.setPhoneNumber(formatter.format());
            userInfo.setAddress(addressInput.getText().toString());
            // The string array gives the task the URL first and the JSON body second. The task
            // runs as a POST and reports to a ScreenCallback built with 11 and this fragment.
            AppUtils.executeTask(new GenericAsyncTask(context, 0, R.string.please_wait
                            , new ScreenCallback(11, this), HttpRequestType.POST, true)
                    ,new String[]{UserEndpoints.updateUserDataUrl
                            , new Gson().toJson(userInfo)});

            //disable the editing possibility
            nameInput.setEnabled(false);
            // The fields are disabled as soon as the request is sent, before any reply, and the
            // same happens for the other inputs.
            lastNameInput.setEnabled(false);
            userNameInput.setEnabled(false);
            phoneInput.setEnabled(false);
            addressInput.setEnabled(false);
            optionsMenu.findItem(R.id.item_save).setVisible(false);
        }
        return true;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only when the activity handles configuration changes itself;
        // otherwise the fragment is recreated and onCreateView applies the padding.
        updatePadding();
    }

    /**
     * Landscape uses the profile-specific side margin, and portrait or any other orientation uses
     * the general horizontal margin. Top and bottom always use activity_padding. This needs
     * containerLayout, so it can only run after onCreateView.
     */
    public final void updatePadding() {
        //left and right margins
        int marginSize = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
                getResources().getDimensionPixelSize(R.dimen.profile_fragment_content_left_and_right_margins) : //landscape
                getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin); //portrait

        //top and bottom margins
        int paddingTopPx = getResources().getDimensionPixelSize(R.dimen.activity_padding);
        int paddingBottomPx = getResources().getDimensionPixelSize(R.dimen.activity_padding);
        int paddingLeftPx = marginSize;
        int paddingRightPx = marginSize;

        containerLayout.setPadding(
                paddingLeftPx,
                paddingTopPx,
                paddingRightPx,
                paddingBottomPx); //update padding
    }
}
