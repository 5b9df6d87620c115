/*
 * Holds groups of integer attribute identifiers as public static final arrays, built once by the
 * static initializer when the class is first initialized. The class is abstract and declares only
 * static members, so it keeps no per-instance state. Each array lists its values in strictly
 * ascending order, and where an array mixes values below 16845000 with values of 2130968576 and
 * above, the smaller ones come first. Several identifiers recur across arrays, but every array is
 * a separate object, so editing one literal changes no other array.
 */
package app.styles;

/* Блоки стилей */
public abstract class LayoutAttributes
{
    //region Значения
    public static final int[] containerAttrs;
    /**
     * Holds one value, the same one that opens ThemeAttributes.listWidgetAttrs.
     */
    public static final int[] rowAttrs;
    /**
     * Holds one value, which also occurs inside ThemeAttributes.customOptionAttrs.
     */
    public static final int[] columnAttrs;
    public static final int[] stackAttrs;
    public static final int[] flowAttrs;
    public static final int[] gridLayoutAttrs;
    public static final int[] linearAttrs;
    public static final int[] relativeAttrs;
    public static final int[] constraintAttrs;
    public static final int[] paddingAttrs;
    public static final int[] marginAttrs;
    public static final int[] insetAttrs;
    public static final int[] spacingAttrs;
    public static final int[] alignAttrs;
    public static final int[] weightAttrs;
    public static final int[] sizeAttrs;
    public static final int[] dimensionAttrs;
    public static final int[] scaleAttrs;
    public static final int[] boundsAttrs;
    public static final int[] offsetAttrs;
    public static final int[] anchorAttrs;
    public static final int[] wrapAttrs;
    public static final int[] dividerAttrs;
    public static final int[] clipAttrs;
    public static final int[] overlayAttrs;
    public static final int[] layerAttrs;
    public static final int[] edgeAttrs;
    public static final int[] cornerAttrs;
    public static final int[] shadowAttrs;
    //endregion Значения

    static
    {
        // Twenty-nine values, all 2130968640 or above; stackAttrs, weightAttrs, layerAttrs and
        // dividerAttrs reuse some of them, for example 2130969409 appears here, in layerAttrs and
        // in dividerAttrs.
        containerAttrs = new int[]
        {
            2130968640, 2130968647, 2130968648, 2130968862, 2130968863, 2130968864, 2130968865,
            2130968866, 2130968867, 2130968906, 2130968924, 2130968925, 2130968956, 2130969073,
            2130969081, 2130969087, 2130969088, 2130969092, 2130969105, 2130969127, 2130969243,
            2130969362, 2130969409, 2130969416, 2130969417, 2130969521, 2130969525, 2130969643,
            2130969657
        };
        rowAttrs = new int[]
        {
            16842931
        };
        columnAttrs = new int[]
        {
            16843071
        };
        // Five of its six values also occur in containerAttrs; only 2130968779 does not.
        stackAttrs = new int[]
        {
            2130968640, 2130968647, 2130968779, 2130969073, 2130969525, 2130969657
        };
        flowAttrs = new int[]
        {
            16842994, 2130968710, 2130968713, 2130969232, 2130969233, 2130969358, 2130969470,
            2130969478
        };
        gridLayoutAttrs = new int[]
        {
            16843033, 2130969491, 2130969640, 2130969641
        };
        linearAttrs = new int[]
        {
            16843074, 2130969634, 2130969635, 2130969636
        };
        relativeAttrs = new int[]
        {
            16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
        };
        // Starts with 16842804, as relativeAttrs and wrapAttrs do, and ends with the four values
        // 2130969052, 2130969061, 2130969567 and 2130969616 that also close overlayAttrs.
        constraintAttrs = new int[]
        {
            16842804, 2130968634, 2130968635, 2130968636, 2130968637, 2130968638, 2130968937,
            2130968938, 2130968939, 2130968940, 2130968942, 2130968943, 2130968944, 2130968945,
            2130968960, 2130969016, 2130969052, 2130969061, 2130969153, 2130969225, 2130969567,
            2130969616
        };
        // The largest table here, made largely of runs of consecutive values such as 2130968576
        // through 2130968588; the run then skips 2130968589, a value that appears in scaleAttrs.
        paddingAttrs = new int[]
        {
            16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580,
            2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587,
            2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595,
            2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602,
            2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968612,
            2130968614, 2130968615, 2130968616, 2130968617, 2130968632, 2130968683, 2130968702,
            2130968703, 2130968704, 2130968705, 2130968706, 2130968715, 2130968716, 2130968732,
            2130968743, 2130968792, 2130968793, 2130968794, 2130968796, 2130968797, 2130968798,
            2130968799, 2130968824, 2130968826, 2130968848, 2130968877, 2130968921, 2130968922,
            2130968923, 2130968927, 2130968932, 2130968949, 2130968950, 2130968953, 2130968954,
            2130968955, 2130969087, 2130969103, 2130969228, 2130969229, 2130969230, 2130969231,
            2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240,
            2130969241, 2130969242, 2130969387, 2130969388, 2130969389, 2130969408, 2130969410,
            2130969421, 2130969423, 2130969424, 2130969425, 2130969444, 2130969445, 2130969446,
            2130969447, 2130969488, 2130969489, 2130969532, 2130969590, 2130969592, 2130969593,
            2130969594, 2130969596, 2130969597, 2130969598, 2130969599, 2130969605, 2130969606,
            2130969660, 2130969661, 2130969663, 2130969664, 2130969698, 2130969707, 2130969708,
            2130969709, 2130969710, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715,
            2130969716
        };
        marginAttrs = new int[]
        {
            2130968618
        };
        insetAttrs = new int[]
        {
            16843016, 2130968729, 2130968730, 2130968731
        };
        // Three of its four values, all but 2130968718, also occur in
        // ThemeAttributes.multilineTextAttrs.
        spacingAttrs = new int[]
        {
            16843015, 2130968707, 2130968717, 2130968718
        };
        alignAttrs = new int[]
        {
            2130968629, 2130968630, 2130968666, 2130968791, 2130968941, 2130969067, 2130969487,
            2130969619
        };
        // Its sixth value, 2130968925, also occurs in containerAttrs.
        weightAttrs = new int[]
        {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130968925, 2130968930, 2130969305,
            2130969466
        };
        sizeAttrs = new int[]
        {
            16843436, 16843437
        };
        // Five of its six values also occur in scaleAttrs; 16843232 does not, as scaleAttrs goes
        // from 16843231 straight to 16843233.
        dimensionAttrs = new int[]
        {
            16842766, 16842960, 16843156, 16843230, 16843231, 16843232
        };
        scaleAttrs = new int[]
        {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
            16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611,
            2130968620, 2130968861, 2130969098, 2130969099, 2130969369, 2130969464, 2130969666
        };
        boundsAttrs = new int[]
        {
            16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969414,
            2130969515
        };
        offsetAttrs = new int[]
        {
            16843126, 16843465, 2130969377
        };
        anchorAttrs = new int[]
        {
            2130969379, 2130969385
        };
        wrapAttrs = new int[]
        {
            16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968622,
            2130968623, 2130968633, 2130968772, 2130968853, 2130968915, 2130969069, 2130969072,
            2130969080, 2130969100, 2130969155, 2130969418, 2130969419, 2130969441, 2130969442,
            2130969443, 2130969520, 2130969529, 2130969693, 2130969700
        };
        // Shares 16843126 with offsetAttrs and 2130969409 with containerAttrs and layerAttrs.
        dividerAttrs = new int[]
        {
            16842930, 16843126, 16843131, 16843362, 2130969409
        };
        clipAttrs = new int[]
        {
            16843044, 16843045, 16843074, 2130969469, 2130969490, 2130969530, 2130969531,
            2130969533, 2130969628, 2130969629, 2130969630, 2130969671, 2130969681, 2130969682
        };
        // Holds the same sixteen values in the same order as ThemeAttributes.toastAttrs, yet each
        // is built from its own literal, so keeping them equal means editing both.
        overlayAttrs = new int[]
        {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
            16843107, 16843108, 16843692, 16844165, 2130969052, 2130969061, 2130969567, 2130969616
        };
        // Shares the run 2130968862 through 2130968867 and several later values with
        // containerAttrs, and opens with 16842927, the first value of weightAttrs.
        layerAttrs = new int[]
        {
            16842927, 16843072, 2130968708, 2130968780, 2130968781, 2130968862, 2130968863,
            2130968864, 2130968865, 2130968866, 2130968867, 2130969243, 2130969245, 2130969298,
            2130969306, 2130969359, 2130969360, 2130969409, 2130969521, 2130969523, 2130969524,
            2130969643, 2130969647, 2130969648, 2130969649, 2130969650, 2130969651, 2130969652,
            2130969654, 2130969655
        };
        edgeAttrs = new int[]
        {
            16842752, 16842970, 2130969381, 2130969384, 2130969618
        };
        // Its last two values, 2130968649 and 2130968650, also occur together in
        // ThemeAttributes.textButtonAttrs and imageButtonAttrs.
        cornerAttrs = new int[]
        {
            16842964, 2130968649, 2130968650
        };
        // Its first value also occurs in dimensionAttrs and scaleAttrs, and its second opens
        // flowAttrs.
        shadowAttrs = new int[]
        {
            16842960, 16842994, 16842995
        };
    }
}
