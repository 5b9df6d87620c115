/*
 * Provides further integer attribute tables as public static final arrays, filled by two static
 * initializer blocks that Java runs in textual order when the class is first initialized. Each
 * block assigns only the fields declared just above it and uses only literals, so neither block
 * depends on the other's arrays. Within every array the values rise strictly from first to last.
 * Many tables overlap: notesAttrs, singleLineTextAttrs, imageActionAttrs and listHeaderAttrs are
 * each contained in a larger table, and toastAttrs repeats LayoutAttributes.overlayAttrs exactly.
 */
package app.theme;

public abstract class ThemeAttributes
{
    public static final int[] pagerAttrs;
    public static final int[] scrollAttrs;
    public static final int[] gridAttrs;
    public static final int[] fabAttrs;
    public static final int[] headerAttrs;
    /**
     * Each of the five blank final arrays declared above must be assigned exactly once before
     * initialization ends; an omitted or repeated assignment stops compilation.
     */
    static
    {
        // Mostly the run 2130968651 through 2130968665, which skips only 2130968656.
        pagerAttrs = new int[]
        {
            2130968641, 2130968651, 2130968652, 2130968653, 2130968654, 2130968655, 2130968657,
            2130968658, 2130968659, 2130968660, 2130968661, 2130968662, 2130968663, 2130968664,
            2130968665, 2130969089, 2130969090, 2130969299, 2130969368, 2130969370, 2130969696,
            2130969697
        };

        // Its first five values match the first five of listItemAttrs, and it also holds the
        // notesAttrs pair 2130969450 and 2130969458.
        scrollAttrs = new int[]
        {
            16843039, 16843040, 16843840, 2130968649, 2130968672, 2130968673, 2130968674,
            2130968675, 2130968676, 2130968678, 2130968679, 2130968680, 2130968681, 2130969068,
            2130969248, 2130969249, 2130969250, 2130969380, 2130969382, 2130969383, 2130969386,
            2130969450, 2130969458, 2130969462
        };

        // The largest table in this block; it opens with 16842804, also the first value of
        // textFieldAttrs and textAreaAttrs, and contains the notesAttrs pair.
        gridAttrs = new int[]
        {
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968735,
            2130968736, 2130968740, 2130968741, 2130968744, 2130968745, 2130968746, 2130968748,
            2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754, 2130968759,
            2130968760, 2130968761, 2130968763, 2130968772, 2130968773, 2130968774, 2130968775,
            2130968776, 2130968777, 2130968778, 2130968972, 2130969079, 2130969093, 2130969097,
            2130969433, 2130969450, 2130969458, 2130969467, 2130969607, 2130969617
        };

        // Holds two values, neither of which occurs in floatingButtonAttrs.
        fabAttrs = new int[]
        {
            2130968768, 2130968771
        };

        // Contains 2130969279, the sole value of listHeaderAttrs.
        headerAttrs = new int[]
        {
            2130968769, 2130969279, 2130969449
        };
    }

    public static final int[] floatingButtonAttrs;
    public static final int[] imageActionAttrs;
    public static final int[] dialogAttrs;
    public static final int[] toggleButtonAttrs;
    public static final int[] textButtonAttrs;
    public static final int[] buttonAttrs;
    public static final int[] popupMenuAttrs;
    public static final int[] viewAttrs;
    public static final int[] multilineTextAttrs;
    public static final int[] singleLineTextAttrs;
    public static final int[] notesAttrs;
    public static final int[] multilineFieldAttrs;
    public static final int[] textFieldAttrs;
    public static final int[] panelAttrs;
    public static final int[] listWidgetAttrs;
    public static final int[] listHeaderAttrs;
    public static final int[] comboWindowAttrs;
    public static final int[] widgetAttrs;
    public static final int[] windowAttrs;
    public static final int[] listItemAttrs;
    public static final int[] imageButtonAttrs;
    public static final int[] tableAttrs;
    public static final int[] toastAttrs;
    public static final int[] expandableGroupAttrs;
    public static final int[] customOptionAttrs;
    public static final int[] textAreaAttrs;
    /**
     * The second block runs after the first and assigns the twenty-six arrays declared just above
     * it.
     */
    static
    {
        // Its first value, 2130968670, is the only value of imageActionAttrs.
        floatingButtonAttrs = new int[]
        {
            2130968670, 2130968671
        };

        imageActionAttrs = new int[]
        {
            2130968670
        };

        dialogAttrs = new int[]
        {
            16843017, 16843264, 2130969065
        };

        toggleButtonAttrs = new int[]
        {
            16843296, 16843916, 2130969474, 2130969475, 2130969476, 2130969477
        };

        // Shares 16843191 through 16843194 with viewAttrs, 2130968649 and 2130968650 with
        // imageButtonAttrs, and holds 2130968885, the value that windowAttrs skips in its run.
        textButtonAttrs = new int[]
        {
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968649, 2130968650,
            2130968885, 2130968956, 2130969092, 2130969094, 2130969095, 2130969096, 2130969098,
            2130969099, 2130969433, 2130969450, 2130969458, 2130969513, 2130969514, 2130969658
        };

        buttonAttrs = new int[]
        {
            16842766, 2130968733, 2130969448, 2130969480
        };

        popupMenuAttrs = new int[]
        {
            16843277, 2130968909, 2130968910, 2130968911, 2130968912, 2130969367, 2130969422,
            2130969717, 2130969718, 2130969719
        };

        viewAttrs = new int[]
        {
            16843191, 16843192, 16843193, 16843194, 2130969119, 2130969131, 2130969132,
            2130969139, 2130969140, 2130969144
        };

        // Contains both values of singleLineTextAttrs, 2130968717 and 2130969694.
        multilineTextAttrs = new int[]
        {
            16843015, 2130968707, 2130968709, 2130968711, 2130968712, 2130968717, 2130968727,
            2130968742, 2130968973, 2130968980, 2130969694
        };

        singleLineTextAttrs = new int[]
        {
            2130968717, 2130969694
        };

        // This pair recurs in scrollAttrs, gridAttrs, textButtonAttrs, listWidgetAttrs,
        // listItemAttrs, imageButtonAttrs and customOptionAttrs, so it appears in eight arrays of
        // this class counting this one.
        notesAttrs = new int[]
        {
            2130969450, 2130969458
        };

        // Differs from textFieldAttrs only in its first value, 16843958 here against 16842804
        // there.
        multilineFieldAttrs = new int[]
        {
            16843958, 16844159, 2130969225
        };

        textFieldAttrs = new int[]
        {
            16842804, 16844159, 2130969225
        };

        panelAttrs = new int[]
        {
            2130969244, 2130969246, 2130969361, 2130969522, 2130969644
        };

        // Opens with 16842931, the single value of LayoutAttributes.rowAttrs, and includes the run
        // 2130969130 through 2130969137.
        listWidgetAttrs = new int[]
        {
            16842931, 16842964, 16842973, 16843039, 2130968685, 2130968928, 2130968929,
            2130968947, 2130968956, 2130969072, 2130969118, 2130969120, 2130969122, 2130969123,
            2130969124, 2130969125, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134,
            2130969135, 2130969136, 2130969137, 2130969141, 2130969144, 2130969145, 2130969306,
            2130969450, 2130969458, 2130969516, 2130969517, 2130969518, 2130969519, 2130969667
        };

        listHeaderAttrs = new int[]
        {
            2130969279
        };

        comboWindowAttrs = new int[]
        {
            2130969112
        };

        widgetAttrs = new int[]
        {
            2130968677
        };

        // Covers 2130968880 through 2130968890 except 2130968885.
        windowAttrs = new int[]
        {
            2130968880, 2130968881, 2130968882, 2130968883, 2130968884, 2130968886, 2130968887,
            2130968888, 2130968889, 2130968890
        };

        listItemAttrs = new int[]
        {
            16843039, 16843040, 16843840, 2130968649, 2130968672, 2130968879, 2130969450,
            2130969458
        };

        imageButtonAttrs = new int[]
        {
            16843039, 2130968610, 2130968625, 2130968646, 2130968649, 2130968650, 2130968956,
            2130969297, 2130969450, 2130969458
        };

        // Every value lies between 2130969534 and 2130969562; the run skips 2130969556 and
        // 2130969559.
        tableAttrs = new int[]
        {
            2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540,
            2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547,
            2130969548, 2130969549, 2130969550, 2130969551, 2130969552, 2130969553, 2130969554,
            2130969555, 2130969557, 2130969558, 2130969560, 2130969561, 2130969562
        };

        // Same sixteen values as LayoutAttributes.overlayAttrs, but a separate array, so a change
        // here does not reach that one.
        toastAttrs = new int[]
        {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 16844165, 2130969052, 2130969061, 2130969567, 2130969616
        };

        expandableGroupAttrs = new int[]
        {
            2130969611
        };

        // The largest table in this file; it includes the eleven consecutive values 2130968690
        // through 2130968700 and the value 16843071 that forms LayoutAttributes.columnAttrs.
        customOptionAttrs = new int[]
        {
            16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968690,
            2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697,
            2130968698, 2130968699, 2130968700, 2130968891, 2130968892, 2130968893, 2130968894,
            2130968895, 2130968896, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966,
            2130968967, 2130968968, 2130968969, 2130968974, 2130968975, 2130968976, 2130968977,
            2130968978, 2130968979, 2130968981, 2130968982, 2130968985, 2130969074, 2130969075,
            2130969076, 2130969077, 2130969083, 2130969084, 2130969085, 2130969086, 2130969390,
            2130969391, 2130969392, 2130969393, 2130969394, 2130969403, 2130969404, 2130969405,
            2130969411, 2130969412, 2130969413, 2130969450, 2130969458, 2130969494, 2130969495,
            2130969496, 2130969497, 2130969498, 2130969499, 2130969500, 2130969526, 2130969527,
            2130969528
        };

        // Opens with 16842804, as gridAttrs and textFieldAttrs do.
        textAreaAttrs = new int[]
        {
            16842804, 2130968970, 2130968971
        };
    }
}
