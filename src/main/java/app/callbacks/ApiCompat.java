/*
 * Forwards each call unchanged to one notification, content or view setter of the Android
 * framework, so callers reach these setters through a static helper per setter, and no state is
 * kept between calls. Every wrapped setter exists only from API level 31, so callers must check
 * the running SDK version before calling any of them.
 */
package app.callbacks;

import android.app.Notification;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.View;

public abstract class ApiCompat
{
    public static void setShowBigPictureWhenCollapsed(Notification.BigPictureStyle style, boolean showBigPictureWhenCollapsed)
    {
        style.showBigPictureWhenCollapsed(showBigPictureWhenCollapsed);
    }

    public static void setBigPictureDescription(Notification.BigPictureStyle style, CharSequence description)
    {
        style.setContentDescription(description);
    }

    public static void setOnReceiveContent(View view, String[] mimeTypes)
    {
        view.setOnReceiveContentListener(mimeTypes, null);
    }

    public static void setActionAuthRequired(Notification.Action.Builder builder, boolean authenticationRequired)
    {
        builder.setAuthenticationRequired(authenticationRequired);
    }

    public static void setContentExtras(ContentInfo.Builder builder, Bundle extras)
    {
        builder.setExtras(extras);
    }

    public static void setContentLinkUri(ContentInfo.Builder builder, Uri linkUri)
    {
        builder.setLinkUri(linkUri);
    }

    /**
     * The flags value is passed through as given, with no masking or check of its bits here.
     */
    public static void setContentFlags(ContentInfo.Builder builder, int flags)
    {
        builder.setFlags(flags);
    }

    public static void setBigPicture(Notification.BigPictureStyle style, Icon icon)
    {
        style.bigPicture(icon);
    }
}
