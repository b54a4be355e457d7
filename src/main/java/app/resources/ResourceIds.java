/*
 * Holds fixed lookup data only: int arrays named styleableN and int constants named
 * styleableNIndexM, with no methods and no state that changes at run time. The pairing works by
 * name: styleableNIndexM is a subscript into styleableN, and in every constant shown its value is
 * exactly M written in hex, and it lies inside that array's bounds. A caller reads an entry as
 * styleableN[styleableNIndexM], and nothing in the class checks that an index is used with the
 * array of the same number. The index constants are interleaved across arrays rather than grouped,
 * so they are easiest to find by full name.
 */
package app.resources;

/**
 * Attribute id arrays ({@code styleableN}) and, for each of them, the position of an
 * attribute inside that array ({@code styleableNIndexM}).
 */
public final class ResourceIds {
    /**
     * The literal 0x1d is decimal 29, matching the suffix, so styleable5[styleable5Index29] reads
     * 0x7f0300d4, the thirtieth of styleable5's 42 entries. A static final int initialised from a
     * literal is a compile-time constant, so Java copies its value into the classes that use it;
     * if the value changes, those classes must be recompiled to see the new number.
     */
    public static final int styleable5Index29 = 0x0000001d;
    /**
     * styleable10 holds two entries, so its positions are 0 and 1; this constant and
     * styleable10Index1 cover both, reading 0x7f030243 and 0x7f030244.
     */
    public static final int styleable10Index0 = 0x00000000;
    /**
     * 0x13 is 19, so this selects 0x7f0303bb in styleable17, whose 21 entries run from position 0
     * to 20.
     */
    public static final int styleable17Index19 = 0x00000013;
    /**
     * styleable27 has five entries, so 4 is its last valid position and reads 0x7f03044b; any
     * larger subscript on that array would throw ArrayIndexOutOfBoundsException at the read.
     */
    public static final int styleable27Index4 = 0x00000004;

    /**
     * 0x33 is 51, and counting through styleable37 from zero, position 51 holds 0x7f030336.
     * Positions are zero-based, so index 51 is the 52nd value, not the 51st.
     */
    public static final int styleable37Index51 = 0x00000033;
    /**
     * styleable4[0] is 0x0101011f. The same value sits at position 3 of styleable28 and position 0
     * of styleable33, so an index is only meaningful against the array whose number it carries.
     */
    public static final int styleable4Index0 = 0x00000000;

    public static final int styleable5Index30 = 0x0000001e;
    public static final int styleable10Index1 = 0x00000001;

    /**
     * Position 20 is the last of styleable17's 21 entries and holds 0x7f0303bc.
     */
    public static final int styleable17Index20 = 0x00000014;



    /**
     * styleable33 has eight entries, and its index constants run from 0 through 7 with none
     * skipped; the last, styleable33Index7, reads 0x7f0302c8.
     */
    public static final int styleable33Index0 = 0x00000000;



    /**
     * Position 0 of styleable37 holds 0x0101000e, the smallest value in that array, because its
     * entries rise from left to right.
     */
    public static final int styleable37Index0 = 0x00000000;
    public static final int styleable37Index52 = 0x00000034;
    public static final int styleable4Index1 = 0x00000001;

    public static final int styleable5Index31 = 0x0000001f;
    /**
     * styleable28 has 35 entries, positions 0 to 34; this one reads 0x010100b3.
     */
    public static final int styleable28Index0 = 0x00000000;
    public static final int styleable33Index1 = 0x00000001;
    public static final int styleable37Index1 = 0x00000001;
    public static final int styleable37Index53 = 0x00000035;
    public static final int styleable4Index2 = 0x00000002;

    public static final int styleable5Index32 = 0x00000020;
    public static final int styleable11Index0 = 0x00000000;
    /**
     * styleable18 has three entries; this constant, styleable18Index1 and styleable18Index2 select
     * 0x7f0300a4, 0x7f030380 and 0x7f03039a in that order.
     */
    public static final int styleable18Index0 = 0x00000000;
    public static final int styleable28Index1 = 0x00000001;
    public static final int styleable33Index2 = 0x00000002;
    public static final int styleable37Index2 = 0x00000002;
    public static final int styleable37Index54 = 0x00000036;
    public static final int styleable4Index3 = 0x00000003;

    public static final int styleable5Index33 = 0x00000021;
    public static final int styleable11Index1 = 0x00000001;
    public static final int styleable18Index1 = 0x00000001;
    public static final int styleable28Index2 = 0x00000002;
    public static final int styleable33Index3 = 0x00000003;
    public static final int styleable37Index3 = 0x00000003;
    public static final int styleable37Index55 = 0x00000037;
    public static final int styleable4Index4 = 0x00000004;

    public static final int styleable5Index34 = 0x00000022;



    public static final int styleable18Index2 = 0x00000002;
    public static final int styleable28Index3 = 0x00000003;
    public static final int styleable33Index4 = 0x00000004;
    public static final int styleable37Index4 = 0x00000004;
    public static final int styleable37Index56 = 0x00000038;
    public static final int styleable4Index5 = 0x00000005;

    public static final int styleable5Index35 = 0x00000023;
    /**
     * styleable12 begins with 0x0101000e, the same first value as styleable37, but the two arrays
     * differ from position 1 onward, so their index constants are not interchangeable.
     */
    public static final int styleable12Index0 = 0x00000000;



    public static final int styleable28Index4 = 0x00000004;
    public static final int styleable33Index5 = 0x00000005;
    public static final int styleable37Index5 = 0x00000005;


    public static final int styleable37Index59 = 0x0000003b;
    public static final int styleable4Index6 = 0x00000006;

    public static final int styleable5Index36 = 0x00000024;
    public static final int styleable12Index1 = 0x00000001;

    /**
     * Position 1 of styleable19 holds 0x7f03014b; position 0 holds 0x0101020d, and the array has
     * ten entries in all.
     */
    public static final int styleable19Index1 = 0x00000001;


    public static final int styleable28Index5 = 0x00000005;
    public static final int styleable33Index6 = 0x00000006;
    public static final int styleable37Index6 = 0x00000006;


    public static final int styleable37Index60 = 0x0000003c;
    public static final int styleable4Index7 = 0x00000007;

    public static final int styleable5Index37 = 0x00000025;
    public static final int styleable12Index2 = 0x00000002;


    public static final int styleable19Index2 = 0x00000002;
    public static final int styleable28Index6 = 0x00000006;
    public static final int styleable33Index7 = 0x00000007;
    public static final int styleable37Index7 = 0x00000007;


    public static final int styleable37Index61 = 0x0000003d;
    public static final int styleable4Index8 = 0x00000008;

    /**
     * 0x27 is 39, so this reads 0x7f03038d from styleable5.
     */
    public static final int styleable5Index39 = 0x00000027;

    public static final int styleable12Index3 = 0x00000003;
    public static final int styleable19Index3 = 0x00000003;

    public static final int styleable28Index7 = 0x00000007;



    public static final int styleable37Index8 = 0x00000008;

    public static final int styleable37Index62 = 0x0000003e;
    public static final int styleable4Index9 = 0x00000009;

    public static final int styleable5Index40 = 0x00000028;
    public static final int styleable12Index4 = 0x00000004;
    public static final int styleable19Index4 = 0x00000004;

    public static final int styleable28Index8 = 0x00000008;

    /**
     * styleable34 has 26 entries. Its values climb by one through most of the array but skip in
     * places: position 21 holds 0x7f0303e6 and position 22 holds 0x7f0303e8. A position therefore
     * cannot be found by subtracting the first value from an entry, and the index constant has to
     * be used instead.
     */
    public static final int styleable34Index0 = 0x00000000;
    public static final int styleable37Index9 = 0x00000009;


    public static final int styleable37Index63 = 0x0000003f;
    public static final int styleable4Index10 = 0x0000000a;

    /**
     * 0x29 is 41, the last position of styleable5's 42 entries, which reads 0x7f030430.
     */
    public static final int styleable5Index41 = 0x00000029;
    public static final int styleable12Index5 = 0x00000005;
    public static final int styleable19Index6 = 0x00000006;

    public static final int styleable28Index9 = 0x00000009;
    public static final int styleable34Index1 = 0x00000001;
    public static final int styleable37Index10 = 0x0000000a;


    public static final int styleable37Index64 = 0x00000040;
    public static final int styleable4Index11 = 0x0000000b;


    public static final int styleable12Index6 = 0x00000006;
    public static final int styleable19Index7 = 0x00000007;
    public static final int styleable28Index10 = 0x0000000a;
    public static final int styleable34Index2 = 0x00000002;
    public static final int styleable37Index11 = 0x0000000b;

    public static final int styleable37Index65 = 0x00000041;
    public static final int styleable4Index12 = 0x0000000c;

    /**
     * styleable6 holds seven entries; styleable6Index0 through styleable6Index6 cover all of them,
     * and the last reads 0x7f03039a.
     */
    public static final int styleable6Index0 = 0x00000000;
    public static final int styleable12Index7 = 0x00000007;
    public static final int styleable19Index8 = 0x00000008;
    public static final int styleable28Index11 = 0x0000000b;
    public static final int styleable34Index3 = 0x00000003;
    public static final int styleable37Index12 = 0x0000000c;


    /**
     * 0x42 is 66, the final position of styleable37's 67 entries, which reads 0x7f0303ca.
     */
    public static final int styleable37Index66 = 0x00000042;
    public static final int styleable4Index13 = 0x0000000d;

    public static final int styleable6Index1 = 0x00000001;
    public static final int styleable12Index8 = 0x00000008;
    public static final int styleable19Index9 = 0x00000009;

    public static final int styleable28Index12 = 0x0000000c;
    public static final int styleable34Index4 = 0x00000004;
    public static final int styleable37Index13 = 0x0000000d;


    public static final int styleable4Index14 = 0x0000000e;

    public static final int styleable6Index2 = 0x00000002;
    public static final int styleable12Index9 = 0x00000009;

    public static final int styleable28Index13 = 0x0000000d;
    public static final int styleable34Index5 = 0x00000005;
    public static final int styleable37Index14 = 0x0000000e;


    /**
     * styleable38 has three entries, 0x01010034, 0x7f030186 and 0x7f030187, reached through this
     * constant, styleable38Index1 and styleable38Index2.
     */
    public static final int styleable38Index0 = 0x00000000;
    public static final int styleable4Index15 = 0x0000000f;

    public static final int styleable6Index3 = 0x00000003;

    public static final int styleable12Index10 = 0x0000000a;
    /**
     * styleable20 has ten entries. Its first four, 0x010101b7 through 0x010101ba, also appear at
     * positions 1 to 4 of styleable17, one place later than here, so the two arrays' index
     * constants for those values differ by one.
     */
    public static final int styleable20Index0 = 0x00000000;
    public static final int styleable28Index14 = 0x0000000e;
    public static final int styleable34Index6 = 0x00000006;
    public static final int styleable37Index15 = 0x0000000f;

    public static final int styleable38Index1 = 0x00000001;
    public static final int styleable4Index16 = 0x00000010;

    public static final int styleable6Index4 = 0x00000004;
    public static final int styleable12Index11 = 0x0000000b;
    public static final int styleable20Index1 = 0x00000001;
    public static final int styleable28Index15 = 0x0000000f;
    public static final int styleable34Index7 = 0x00000007;
    public static final int styleable37Index16 = 0x00000010;


    public static final int styleable38Index2 = 0x00000002;
    public static final int styleable4Index17 = 0x00000011;

    public static final int styleable6Index5 = 0x00000005;
    public static final int styleable12Index12 = 0x0000000c;
    public static final int styleable20Index2 = 0x00000002;
    public static final int styleable28Index16 = 0x00000010;
    public static final int styleable34Index8 = 0x00000008;
    public static final int styleable37Index17 = 0x00000011;

    public static final int styleable4Index18 = 0x00000012;

    public static final int styleable6Index6 = 0x00000006;
    /**
     * 0xf is 15, so styleable12[15] is 0x7f03038d. The same value sits at position 39 of
     * styleable5, another case where one value has a different position in each array.
     */
    public static final int styleable12Index15 = 0x0000000f;
    public static final int styleable20Index3 = 0x00000003;
    public static final int styleable28Index17 = 0x00000011;
    public static final int styleable34Index9 = 0x00000009;
    public static final int styleable37Index18 = 0x00000012;

    public static final int styleable4Index19 = 0x00000013;
    public static final int styleable12Index16 = 0x00000010;
    public static final int styleable20Index4 = 0x00000004;
    public static final int styleable28Index18 = 0x00000012;
    public static final int styleable34Index10 = 0x0000000a;
    public static final int styleable37Index19 = 0x00000013;


    /**
     * Position 20 of styleable4 holds 0x7f030383; that array has 22 entries, so its last position
     * is 21.
     */
    public static final int styleable4Index20 = 0x00000014;

    public static final int styleable7Index0 = 0x00000000;

    public static final int styleable20Index5 = 0x00000005;
    public static final int styleable28Index19 = 0x00000013;
    public static final int styleable34Index11 = 0x0000000b;
    public static final int styleable37Index20 = 0x00000014;

    public static final int styleable7Index1 = 0x00000001;
    /**
     * styleable13 holds only 0x7f03005c, so 0 is its sole valid position. The same value is the
     * first entry of styleable11, reached there by styleable11Index0.
     */
    public static final int styleable13Index0 = 0x00000000;
    public static final int styleable20Index6 = 0x00000006;
    public static final int styleable28Index20 = 0x00000014;

    public static final int styleable34Index12 = 0x0000000c;
    public static final int styleable37Index21 = 0x00000015;

    /**
     * styleable5[0] is 0x01010034, which is also the first entry of both styleable25 and
     * styleable38.
     */
    public static final int styleable5Index0 = 0x00000000;

    public static final int styleable20Index7 = 0x00000007;
    public static final int styleable28Index21 = 0x00000015;
    public static final int styleable34Index13 = 0x0000000d;
    public static final int styleable37Index22 = 0x00000016;

    public static final int styleable5Index1 = 0x00000001;

    /**
     * styleable8 has three entries, and its last, 0x7f030381, is read through styleable8Index2.
     */
    public static final int styleable8Index0 = 0x00000000;
    public static final int styleable14Index0 = 0x00000000;
    public static final int styleable20Index8 = 0x00000008;
    public static final int styleable28Index22 = 0x00000016;
    public static final int styleable34Index14 = 0x0000000e;
    public static final int styleable37Index23 = 0x00000017;

    public static final int styleable5Index2 = 0x00000002;

    public static final int styleable8Index1 = 0x00000001;
    public static final int styleable14Index1 = 0x00000001;
    public static final int styleable20Index9 = 0x00000009;
    public static final int styleable28Index23 = 0x00000017;
    public static final int styleable34Index15 = 0x0000000f;
    public static final int styleable37Index24 = 0x00000018;

    public static final int styleable5Index3 = 0x00000003;
    public static final int styleable8Index2 = 0x00000002;

    public static final int styleable28Index24 = 0x00000018;
    public static final int styleable34Index16 = 0x00000010;


    public static final int styleable37Index25 = 0x00000019;
    /**
     * styleable1 has eight entries, reached by styleable1Index0 through styleable1Index7; this one
     * reads 0x010100d4 and the last reads 0x7f0303b9.
     */
    public static final int styleable1Index0 = 0x00000000;
    public static final int styleable5Index4 = 0x00000004;

    public static final int styleable15Index0 = 0x00000000;
    /**
     * The value 0x7f03047c is at position 2 of styleable21 but at position 1 of styleable22, so
     * styleable21Index2 is 2 while styleable22Index1 is 1; each constant is tied to one array.
     */
    public static final int styleable21Index0 = 0x00000000;
    public static final int styleable28Index25 = 0x00000019;
    public static final int styleable34Index17 = 0x00000011;


    public static final int styleable37Index26 = 0x0000001a;
    public static final int styleable1Index1 = 0x00000001;
    public static final int styleable5Index5 = 0x00000005;

    /**
     * styleable9 has 23 entries, so its constants go up to styleable9Index22, which reads
     * 0x7f030458.
     */
    public static final int styleable9Index0 = 0x00000000;
    public static final int styleable15Index1 = 0x00000001;
    public static final int styleable21Index1 = 0x00000001;
    public static final int styleable28Index26 = 0x0000001a;
    public static final int styleable34Index18 = 0x00000012;


    public static final int styleable37Index27 = 0x0000001b;
    public static final int styleable1Index2 = 0x00000002;

    public static final int styleable5Index6 = 0x00000006;
    public static final int styleable9Index1 = 0x00000001;
    public static final int styleable15Index2 = 0x00000002;
    public static final int styleable21Index2 = 0x00000002;

    public static final int styleable28Index27 = 0x0000001b;
    public static final int styleable34Index19 = 0x00000013;


    public static final int styleable37Index28 = 0x0000001c;
    public static final int styleable1Index3 = 0x00000003;

    public static final int styleable5Index7 = 0x00000007;
    public static final int styleable9Index2 = 0x00000002;

    /**
     * 0x1e is 30, giving 0x7f0303be in styleable28.
     */
    public static final int styleable28Index30 = 0x0000001e;
    public static final int styleable34Index20 = 0x00000014;


    public static final int styleable37Index29 = 0x0000001d;
    public static final int styleable1Index4 = 0x00000004;
    public static final int styleable5Index8 = 0x00000008;

    public static final int styleable9Index3 = 0x00000003;
    /**
     * styleable16 holds 0x01010220, 0x7f030396 and 0x7f030397 at positions 0, 1 and 2.
     */
    public static final int styleable16Index0 = 0x00000000;
    public static final int styleable22Index0 = 0x00000000;
    public static final int styleable28Index31 = 0x0000001f;
    public static final int styleable34Index21 = 0x00000015;


    public static final int styleable37Index30 = 0x0000001e;
    public static final int styleable1Index5 = 0x00000005;
    public static final int styleable5Index9 = 0x00000009;
    public static final int styleable9Index4 = 0x00000004;
    public static final int styleable16Index1 = 0x00000001;
    public static final int styleable22Index1 = 0x00000001;

    public static final int styleable28Index32 = 0x00000020;
    public static final int styleable34Index22 = 0x00000016;


    public static final int styleable37Index31 = 0x0000001f;
    public static final int styleable1Index6 = 0x00000006;
    public static final int styleable5Index10 = 0x0000000a;
    public static final int styleable9Index5 = 0x00000005;
    public static final int styleable16Index2 = 0x00000002;
    public static final int styleable28Index33 = 0x00000021;
    public static final int styleable34Index23 = 0x00000017;


    public static final int styleable37Index32 = 0x00000020;
    public static final int styleable1Index7 = 0x00000007;
    public static final int styleable5Index11 = 0x0000000b;
    public static final int styleable9Index6 = 0x00000006;

    /**
     * styleable23 has two entries, 0x7f030383 and 0x7f030386. The first of these is at position 13
     * in styleable12 and at position 37 in styleable5, so the same value needs a different index
     * in each array.
     */
    public static final int styleable23Index0 = 0x00000000;
    public static final int styleable28Index34 = 0x00000022;
    public static final int styleable34Index24 = 0x00000018;


    public static final int styleable37Index33 = 0x00000021;
    public static final int styleable5Index12 = 0x0000000c;
    public static final int styleable9Index7 = 0x00000007;
    public static final int styleable17Index0 = 0x00000000;
    public static final int styleable23Index1 = 0x00000001;

    public static final int styleable34Index25 = 0x00000019;


    public static final int styleable37Index34 = 0x00000022;
    public static final int styleable2Index0 = 0x00000000;
    public static final int styleable5Index13 = 0x0000000d;
    public static final int styleable9Index8 = 0x00000008;
    public static final int styleable17Index1 = 0x00000001;

    /**
     * styleable29 has a single entry, 0x7f0302be, which is also position 1 of styleable8.
     */
    public static final int styleable29Index0 = 0x00000000;


    public static final int styleable37Index35 = 0x00000023;
    public static final int styleable2Index1 = 0x00000001;
    public static final int styleable5Index14 = 0x0000000e;
    public static final int styleable9Index9 = 0x00000009;
    public static final int styleable17Index2 = 0x00000002;
    /**
     * styleable24 and styleable25 share their last two values, 0x0101057f and 0x7f030288, at
     * positions 1 and 2, but differ at position 0.
     */
    public static final int styleable24Index0 = 0x00000000;
    /**
     * styleable35 has 16 entries, and this index reads its first, 0x01010095.
     */
    public static final int styleable35Index0 = 0x00000000;


    public static final int styleable37Index36 = 0x00000024;
    public static final int styleable2Index2 = 0x00000002;
    public static final int styleable5Index15 = 0x0000000f;
    public static final int styleable9Index10 = 0x0000000a;
    public static final int styleable17Index3 = 0x00000003;
    public static final int styleable24Index1 = 0x00000001;
    /**
     * styleable30, styleable31 and styleable36 each hold one entry, so their only constants are
     * their Index0 fields, all zero.
     */
    public static final int styleable30Index0 = 0x00000000;
    public static final int styleable35Index1 = 0x00000001;


    public static final int styleable37Index37 = 0x00000025;
    public static final int styleable5Index16 = 0x00000010;
    public static final int styleable9Index11 = 0x0000000b;
    public static final int styleable17Index4 = 0x00000004;
    public static final int styleable24Index2 = 0x00000002;
    public static final int styleable35Index2 = 0x00000002;


    public static final int styleable37Index38 = 0x00000026;
    /**
     * styleable3 has twelve entries; styleable3Index0 through styleable3Index11 cover them in
     * order, and the last reads 0x7f030482.
     */
    public static final int styleable3Index0 = 0x00000000;
    public static final int styleable5Index17 = 0x00000011;
    public static final int styleable9Index12 = 0x0000000c;
    public static final int styleable17Index5 = 0x00000005;
    public static final int styleable31Index0 = 0x00000000;
    public static final int styleable35Index3 = 0x00000003;


    public static final int styleable37Index39 = 0x00000027;
    public static final int styleable3Index1 = 0x00000001;
    public static final int styleable5Index18 = 0x00000012;
    public static final int styleable9Index13 = 0x0000000d;
    public static final int styleable17Index6 = 0x00000006;
    public static final int styleable25Index0 = 0x00000000;
    public static final int styleable35Index4 = 0x00000004;


    public static final int styleable37Index40 = 0x00000028;
    public static final int styleable3Index2 = 0x00000002;
    public static final int styleable5Index19 = 0x00000013;
    public static final int styleable9Index14 = 0x0000000e;
    public static final int styleable17Index7 = 0x00000007;
    public static final int styleable25Index1 = 0x00000001;
    /**
     * styleable32 has ten entries. Its run of values skips 0x7f030132 between positions 4 and 5,
     * so position 5 holds 0x7f030133 rather than the next number in sequence.
     */
    public static final int styleable32Index0 = 0x00000000;
    public static final int styleable35Index5 = 0x00000005;


    public static final int styleable37Index41 = 0x00000029;
    public static final int styleable3Index3 = 0x00000003;
    public static final int styleable5Index20 = 0x00000014;
    public static final int styleable9Index15 = 0x0000000f;
    public static final int styleable17Index8 = 0x00000008;
    public static final int styleable25Index2 = 0x00000002;
    public static final int styleable32Index1 = 0x00000001;
    public static final int styleable35Index6 = 0x00000006;


    public static final int styleable37Index42 = 0x0000002a;
    public static final int styleable3Index4 = 0x00000004;
    public static final int styleable5Index21 = 0x00000015;
    public static final int styleable9Index16 = 0x00000010;
    public static final int styleable17Index9 = 0x00000009;
    public static final int styleable32Index2 = 0x00000002;
    public static final int styleable35Index7 = 0x00000007;


    public static final int styleable37Index43 = 0x0000002b;
    public static final int styleable3Index5 = 0x00000005;
    public static final int styleable5Index22 = 0x00000016;
    public static final int styleable9Index17 = 0x00000011;
    public static final int styleable17Index10 = 0x0000000a;
    /**
     * styleable26 has two entries, 0x7f0300ce and 0x7f030234, reached by this constant and
     * styleable26Index1.
     */
    public static final int styleable26Index0 = 0x00000000;
    public static final int styleable32Index3 = 0x00000003;
    public static final int styleable35Index8 = 0x00000008;


    public static final int styleable37Index44 = 0x0000002c;
    public static final int styleable3Index6 = 0x00000006;
    public static final int styleable5Index23 = 0x00000017;
    public static final int styleable9Index18 = 0x00000012;
    public static final int styleable17Index11 = 0x0000000b;
    public static final int styleable26Index1 = 0x00000001;
    public static final int styleable32Index4 = 0x00000004;
    public static final int styleable35Index9 = 0x00000009;


    public static final int styleable37Index45 = 0x0000002d;
    public static final int styleable3Index7 = 0x00000007;
    public static final int styleable5Index24 = 0x00000018;
    public static final int styleable9Index19 = 0x00000013;
    public static final int styleable17Index12 = 0x0000000c;

    public static final int styleable32Index5 = 0x00000005;
    public static final int styleable35Index10 = 0x0000000a;


    public static final int styleable37Index46 = 0x0000002e;
    public static final int styleable3Index8 = 0x00000008;
    public static final int styleable5Index25 = 0x00000019;
    public static final int styleable9Index20 = 0x00000014;
    public static final int styleable17Index13 = 0x0000000d;
    public static final int styleable27Index0 = 0x00000000;
    public static final int styleable32Index6 = 0x00000006;
    /**
     * 0xc is 12, selecting 0x7f0301ce in styleable35.
     */
    public static final int styleable35Index12 = 0x0000000c;


    public static final int styleable37Index47 = 0x0000002f;
    public static final int styleable3Index9 = 0x00000009;
    public static final int styleable5Index26 = 0x0000001a;
    public static final int styleable9Index21 = 0x00000015;
    public static final int styleable17Index14 = 0x0000000e;
    public static final int styleable27Index1 = 0x00000001;
    public static final int styleable32Index7 = 0x00000007;
    /**
     * 0xe is 14, selecting 0x7f0303f2 in styleable35.
     */
    public static final int styleable35Index14 = 0x0000000e;


    public static final int styleable37Index48 = 0x00000030;
    public static final int styleable3Index10 = 0x0000000a;
    public static final int styleable5Index27 = 0x0000001b;
    public static final int styleable9Index22 = 0x00000016;
    public static final int styleable17Index15 = 0x0000000f;
    public static final int styleable27Index2 = 0x00000002;
    public static final int styleable32Index8 = 0x00000008;

    public static final int styleable37Index49 = 0x00000031;
    public static final int styleable3Index11 = 0x0000000b;
    public static final int styleable5Index28 = 0x0000001c;

    public static final int styleable17Index16 = 0x00000010;
    public static final int styleable27Index3 = 0x00000003;
    public static final int styleable32Index9 = 0x00000009;
    public static final int styleable36Index0 = 0x00000000;

    /**
     * 0x32 is 50, reading 0x7f03032d in styleable37.
     */
    public static final int styleable37Index50 = 0x00000032;


    /**
     * Every array in the class lists its values in ascending order. Inserting a value anywhere but
     * the end shifts each later entry up one position, so every index constant for that array that
     * names a later position would have to grow by one to keep reading the same value.
     */
    public static final int[] styleable1 = {0x010100d4, 0x0101048f, 0x01010540, 0x7f03017a, 0x7f030191, 0x7f030285, 0x7f030286,
            0x7f0303b9};
    public static final int[] styleable2 = {0x7f030281, 0x7f030282, 0x7f030283};

    public static final int[] styleable3 = {0x7f030047, 0x7f030051, 0x7f030052, 0x7f030054, 0x7f030055, 0x7f030056, 0x7f0301f4,
            0x7f0301f5, 0x7f0302ca, 0x7f030311, 0x7f030481, 0x7f030482};
    /**
     * 22 entries at positions 0 to 21; for example styleable4[12] is 0x7f0301dd.
     */
    public static final int[] styleable4 = {0x0101011f, 0x01010120, 0x01010440, 0x7f03004f, 0x7f03005e, 0x7f03005f, 0x7f030060, 0x7f030061,
            0x7f030062, 0x7f030064, 0x7f030065, 0x7f030066, 0x7f0301dd, 0x7f03029f, 0x7f0302a0, 0x7f0302a1, 0x7f03031f, 0x7f030321,
            0x7f030322, 0x7f030325, 0x7f030383, 0x7f030386};
    /**
     * 42 entries at positions 0 to 41, the second largest array after styleable37; position 38
     * holds 0x7f030386.
     */
    public static final int[] styleable5 = {0x01010034, 0x01010095, 0x01010098, 0x010100ab, 0x0101011f, 0x0101014f, 0x010101e5, 0x7f0300a6,
            0x7f0300a7, 0x7f0300ab, 0x7f0300ac, 0x7f0300ae, 0x7f0300af, 0x7f0300b0, 0x7f0300b2, 0x7f0300b3, 0x7f0300b4, 0x7f0300b5,
            0x7f0300b6, 0x7f0300b7, 0x7f0300b8, 0x7f0300bd, 0x7f0300be, 0x7f0300bf, 0x7f0300c1, 0x7f0300d0, 0x7f0300d1, 0x7f0300d2,
            0x7f0300d3, 0x7f0300d4, 0x7f0300d5, 0x7f0300d6, 0x7f030188, 0x7f0301e9, 0x7f0301f8, 0x7f0301fc, 0x7f03036b, 0x7f030383,
            0x7f030386, 0x7f03038d, 0x7f03041f, 0x7f030430};
    public static final int[] styleable6 = {0x7f0300a5, 0x7f0300b9, 0x7f0300ba, 0x7f0300bb, 0x7f030380, 0x7f030399, 0x7f03039a};
    public static final int[] styleable7 = {0x7f0300cc, 0x7f0300cf};
    public static final int[] styleable8 = {0x7f0300cd, 0x7f0302be, 0x7f030381};
    public static final int[] styleable9 = {0x7f0300db, 0x7f0300dc, 0x7f0300dd, 0x7f030128, 0x7f030193, 0x7f030194, 0x7f030195,
            0x7f030196, 0x7f030197, 0x7f030198, 0x7f030199, 0x7f03019a, 0x7f0301a1, 0x7f0301d9, 0x7f0302ce, 0x7f030372,
            0x7f030374, 0x7f0303ba, 0x7f03044a, 0x7f03044c, 0x7f03044d, 0x7f030454, 0x7f030458};
    public static final int[] styleable10 = {0x7f030243, 0x7f030244};
    public static final int[] styleable11 = {0x7f03005c, 0x7f03005d};
    public static final int[] styleable12 = {0x0101000e, 0x7f03004f, 0x7f030050, 0x7f03006a, 0x7f03017a, 0x7f030188, 0x7f0301a7, 0x7f0301a8,
            0x7f0301e9, 0x7f0301f6, 0x7f0302cd, 0x7f030346, 0x7f03036b, 0x7f030383, 0x7f030386, 0x7f03038d, 0x7f03047b};
    public static final int[] styleable13 = {0x7f03005c};
    public static final int[] styleable14 = {0x7f03022a, 0x7f030289};
    public static final int[] styleable15 = {0x01010109, 0x01010200, 0x7f0301da};
    public static final int[] styleable16 = {0x01010220, 0x7f030396, 0x7f030397};
    /**
     * Several values here also occur in styleable5 at other positions, for example 0x010101e5 at
     * position 5 in this array and position 6 in styleable5.
     */
    public static final int[] styleable17 = {0x010100d4, 0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x010101e5, 0x7f03004f, 0x7f030050,
            0x7f030132, 0x7f03017a, 0x7f0301f7, 0x7f0301f9, 0x7f0301fa, 0x7f0301fb, 0x7f0301fd, 0x7f0301fe, 0x7f03036b, 0x7f030383,
            0x7f030386, 0x7f0303bb, 0x7f0303bc};
    public static final int[] styleable18 = {0x7f0300a4, 0x7f030380, 0x7f03039a};
    public static final int[] styleable19 = {0x0101020d, 0x7f03014b, 0x7f03014c, 0x7f03014d, 0x7f03014e, 0x7f030310, 0x7f03035a, 0x7f03049b,
            0x7f03049c, 0x7f03049d};
    public static final int[] styleable20 = {0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x7f030217, 0x7f030223, 0x7f030224, 0x7f03022b,
            0x7f03022c, 0x7f030230};
    public static final int[] styleable21 = {0x7f03008a, 0x7f03009e, 0x7f03047c};
    public static final int[] styleable22 = {0x7f03008a, 0x7f03047c};
    public static final int[] styleable23 = {0x7f030383, 0x7f030386};
    public static final int[] styleable24 = {0x010104b6, 0x0101057f, 0x7f030288};
    public static final int[] styleable25 = {0x01010034, 0x0101057f, 0x7f030288};
    public static final int[] styleable26 = {0x7f0300ce, 0x7f030234};
    public static final int[] styleable27 = {0x7f03029b, 0x7f03029d, 0x7f03030a, 0x7f0303c4, 0x7f03044b};
    /**
     * 35 entries at positions 0 to 34; 0x7f030223 is at position 17 here but at position 5 in
     * styleable20.
     */
    public static final int[] styleable28 = {0x010100b3, 0x010100d4, 0x010100dd, 0x0101011f, 0x7f03006d, 0x7f03015e, 0x7f03015f, 0x7f030171,
            0x7f03017a, 0x7f0301e2, 0x7f030216, 0x7f030218, 0x7f03021a, 0x7f03021b, 0x7f03021c, 0x7f03021d, 0x7f030222, 0x7f030223,
            0x7f030224, 0x7f030225, 0x7f030226, 0x7f030227, 0x7f030228, 0x7f030229, 0x7f03022d, 0x7f030230, 0x7f030231, 0x7f0302d3,
            0x7f030383, 0x7f030386, 0x7f0303be, 0x7f0303bf, 0x7f0303c0, 0x7f0303c1, 0x7f030460};
    public static final int[] styleable29 = {0x7f0302be};
    public static final int[] styleable30 = {0x7f030211};
    public static final int[] styleable31 = {0x7f030063};
    public static final int[] styleable32 = {0x7f03012d, 0x7f03012e, 0x7f03012f, 0x7f030130, 0x7f030131, 0x7f030133, 0x7f030134, 0x7f030135,
            0x7f030136, 0x7f030137};
    public static final int[] styleable33 = {0x0101011f, 0x7f030024, 0x7f030036, 0x7f03004c, 0x7f03004f, 0x7f030050, 0x7f03017a, 0x7f0302c8};
    /**
     * Contains only values between 0x7f0303d1 and 0x7f0303ec, 26 of them in all.
     */
    public static final int[] styleable34 = {0x7f0303d1, 0x7f0303d2, 0x7f0303d3, 0x7f0303d4, 0x7f0303d5, 0x7f0303d6, 0x7f0303d7, 0x7f0303d8,
            0x7f0303d9, 0x7f0303da, 0x7f0303db, 0x7f0303dc, 0x7f0303dd, 0x7f0303de, 0x7f0303df, 0x7f0303e0, 0x7f0303e1, 0x7f0303e2,
            0x7f0303e3, 0x7f0303e4, 0x7f0303e5, 0x7f0303e6, 0x7f0303e8, 0x7f0303ea, 0x7f0303eb, 0x7f0303ec};
    public static final int[] styleable35 = {0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x0101009a, 0x0101009b, 0x01010161, 0x01010162,
            0x01010163, 0x01010164, 0x010103ac, 0x01010585, 0x7f0301ce, 0x7f0301d7, 0x7f0303f2, 0x7f030429};
    public static final int[] styleable36 = {0x7f030424};
    /**
     * The largest array, with 67 entries at positions 0 to 66; a read such as
     * styleable37[styleable37Index59] lands on 0x7f0303ad.
     */
    public static final int[] styleable37 = {0x0101000e, 0x0101009a, 0x0101011f, 0x0101013f, 0x01010150, 0x01010157, 0x0101015a, 0x7f030071, 0x7f030072,
            0x7f030073, 0x7f030074, 0x7f030075, 0x7f030076, 0x7f030077, 0x7f030078, 0x7f030079, 0x7f03007a, 0x7f03007b, 0x7f030138, 0x7f030139,
            0x7f03013a, 0x7f03013b, 0x7f03013c, 0x7f03013d, 0x7f030180, 0x7f030181, 0x7f030182, 0x7f030183, 0x7f030184, 0x7f030185, 0x7f030189,
            0x7f03018a, 0x7f03018b, 0x7f03018c, 0x7f03018d, 0x7f03018e, 0x7f03018f, 0x7f030192, 0x7f0301e4, 0x7f0301e5, 0x7f0301e6, 0x7f0301e7,
            0x7f0301ee, 0x7f0301ef, 0x7f0301f0, 0x7f0301f1, 0x7f030329, 0x7f03032a, 0x7f03032b, 0x7f03032c, 0x7f03032d, 0x7f030336, 0x7f030337,
            0x7f030338, 0x7f030342, 0x7f030343, 0x7f030344, 0x7f030383, 0x7f030386, 0x7f0303ad, 0x7f0303ae, 0x7f0303af, 0x7f0303b0, 0x7f0303b1,
            0x7f0303c8, 0x7f0303c9, 0x7f0303ca};
    /**
     * Reading styleable38[styleable38Index2] returns 0x7f030187, the largest of its three values.
     */
    public static final int[] styleable38 = {0x01010034, 0x7f030186, 0x7f030187};
}
