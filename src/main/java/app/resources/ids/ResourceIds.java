/*
 * Holds fixed integer tables: thirty-four int arrays, attrsGroup1 through attrsGroup34, and for
 * each group a run of int constants whose values are positions inside that group's array. A lookup
 * is written attrsGroupN[attrsGroupNIndexK]. The constant supplies only the offset, and the array
 * supplies the stored number. No methods exist, and the only run-time work is allocating the
 * arrays when the class is initialized. The pairing between constants and array positions is kept
 * by hand: any reorder, insertion or removal in an array moves every later position, and the
 * matching constants must be edited with it.
 */
package app.resources.ids;

/**
 * Final and holding only static members, the class works as a namespace. Each array field is
 * created once during class initialization, and the same array object is handed to every code path
 * that reads it.
 */
public final class ResourceIds {

    // Each group of indices points into the attribute array of the same group number.

    public static final int attrsGroup1Index0 = 0;
    /**
     * Every index constant here is a static final int set from a literal, which makes it a
     * compile-time constant. The Java compiler copies the number into each class that names it, so
     * editing a value in this file changes nothing for callers until they are recompiled too.
     * Group 1's eight constants, 0 through 7, cover all eight entries of attrsGroup1.
     */
    public static final int attrsGroup1Index1 = 1;
    public static final int attrsGroup1Index2 = 2;
    public static final int attrsGroup1Index3 = 3;
    public static final int attrsGroup1Index4 = 4;
    public static final int attrsGroup1Index5 = 5;
    public static final int attrsGroup1Index6 = 6;
    public static final int attrsGroup1Index7 = 7;

    /**
     * Group 2's constants 0 to 2 cover its three entries; for example,
     * attrsGroup2[attrsGroup2Index2] yields 2130903663.
     */
    public static final int attrsGroup2Index0 = 0;
    public static final int attrsGroup2Index1 = 1;
    public static final int attrsGroup2Index2 = 2;

    /**
     * Twelve constants, 0 through 11, match the twelve entries of attrsGroup3, so
     * attrsGroup3Index11 reads the last element, 2130904146.
     */
    public static final int attrsGroup3Index0 = 0;
    public static final int attrsGroup3Index1 = 1;
    public static final int attrsGroup3Index2 = 2;
    public static final int attrsGroup3Index3 = 3;
    public static final int attrsGroup3Index4 = 4;
    public static final int attrsGroup3Index5 = 5;
    public static final int attrsGroup3Index6 = 6;
    public static final int attrsGroup3Index7 = 7;
    public static final int attrsGroup3Index8 = 8;
    public static final int attrsGroup3Index9 = 9;
    public static final int attrsGroup3Index10 = 10;
    public static final int attrsGroup3Index11 = 11;

    /**
     * Index numbers restart at 0 in every group, and the compiler does not tie a constant to its
     * array. attrsGroup4Index3 and attrsGroup3Index3 both equal 3, yet attrsGroup4[3] is
     * 2130903114 while attrsGroup3[3] is 2130903119. Pairing a constant with another group's array
     * raises no error when the number is in bounds; it simply returns a different value.
     */
    public static final int attrsGroup4Index0 = 0;
    public static final int attrsGroup4Index1 = 1;
    public static final int attrsGroup4Index2 = 2;
    public static final int attrsGroup4Index3 = 3;
    public static final int attrsGroup4Index4 = 4;
    public static final int attrsGroup4Index5 = 5;
    public static final int attrsGroup4Index6 = 6;
    public static final int attrsGroup4Index7 = 7;
    public static final int attrsGroup4Index8 = 8;
    public static final int attrsGroup4Index9 = 9;
    public static final int attrsGroup4Index10 = 10;
    public static final int attrsGroup4Index11 = 11;
    public static final int attrsGroup4Index12 = 12;
    public static final int attrsGroup4Index13 = 13;
    public static final int attrsGroup4Index14 = 14;
    public static final int attrsGroup4Index15 = 15;
    public static final int attrsGroup4Index16 = 16;
    public static final int attrsGroup4Index17 = 17;

    /**
     * attrsGroup5 holds forty-two entries, so its valid positions run from 0 to 41. The highest
     * constant here, attrsGroup5Index41, reads 2130904061, and the lowest, attrsGroup5Index0,
     * reads 16842804.
     */
    public static final int attrsGroup5Index0 = 0;
    public static final int attrsGroup5Index1 = 1;
    public static final int attrsGroup5Index2 = 2;
    public static final int attrsGroup5Index3 = 3;
    public static final int attrsGroup5Index4 = 4;
    public static final int attrsGroup5Index5 = 5;
    public static final int attrsGroup5Index6 = 6;
    public static final int attrsGroup5Index7 = 7;
    public static final int attrsGroup5Index8 = 8;
    public static final int attrsGroup5Index9 = 9;
    public static final int attrsGroup5Index10 = 10;
    public static final int attrsGroup5Index11 = 11;
    public static final int attrsGroup5Index12 = 12;
    public static final int attrsGroup5Index13 = 13;
    public static final int attrsGroup5Index14 = 14;
    public static final int attrsGroup5Index15 = 15;
    public static final int attrsGroup5Index16 = 16;
    public static final int attrsGroup5Index17 = 17;
    public static final int attrsGroup5Index18 = 18;
    public static final int attrsGroup5Index19 = 19;
    public static final int attrsGroup5Index20 = 20;
    public static final int attrsGroup5Index21 = 21;
    public static final int attrsGroup5Index22 = 22;
    public static final int attrsGroup5Index23 = 23;
    public static final int attrsGroup5Index24 = 24;
    public static final int attrsGroup5Index25 = 25;
    public static final int attrsGroup5Index26 = 26;
    public static final int attrsGroup5Index27 = 27;
    public static final int attrsGroup5Index28 = 28;
    public static final int attrsGroup5Index29 = 29;
    public static final int attrsGroup5Index30 = 30;
    public static final int attrsGroup5Index31 = 31;
    public static final int attrsGroup5Index32 = 32;
    public static final int attrsGroup5Index33 = 33;
    public static final int attrsGroup5Index34 = 34;
    public static final int attrsGroup5Index35 = 35;
    public static final int attrsGroup5Index36 = 36;
    public static final int attrsGroup5Index37 = 37;
    public static final int attrsGroup5Index39 = 39;
    public static final int attrsGroup5Index40 = 40;
    public static final int attrsGroup5Index41 = 41;

    /**
     * Seven constants cover the seven entries of attrsGroup6. Its Index4 and Index6 read
     * 2130903895 and 2130903915, which attrsGroup16 holds at positions 1 and 2, so a shared value
     * does not share a position across groups.
     */
    public static final int attrsGroup6Index0 = 0;
    public static final int attrsGroup6Index1 = 1;
    public static final int attrsGroup6Index2 = 2;
    public static final int attrsGroup6Index3 = 3;
    public static final int attrsGroup6Index4 = 4;
    public static final int attrsGroup6Index5 = 5;
    public static final int attrsGroup6Index6 = 6;

    /**
     * attrsGroup7 has two entries, 2130903235 and 2130903238, at positions 0 and 1.
     */
    public static final int attrsGroup7Index0 = 0;
    public static final int attrsGroup7Index1 = 1;

    public static final int attrsGroup8Index0 = 0;
    public static final int attrsGroup8Index1 = 1;
    public static final int attrsGroup8Index2 = 2;

    public static final int attrsGroup9Index0 = 0;
    public static final int attrsGroup9Index1 = 1;

    /**
     * attrsGroup10 has seventeen entries, at positions 0 to 16. attrsGroup10Index4 reads
     * 2130903401, the same number attrsGroup1 keeps at position 3, attrsGroup15 at 9 and
     * attrsGroup28 at 6.
     */
    public static final int attrsGroup10Index0 = 0;
    public static final int attrsGroup10Index1 = 1;
    public static final int attrsGroup10Index2 = 2;
    public static final int attrsGroup10Index3 = 3;
    public static final int attrsGroup10Index4 = 4;
    public static final int attrsGroup10Index5 = 5;
    public static final int attrsGroup10Index6 = 6;
    public static final int attrsGroup10Index7 = 7;
    public static final int attrsGroup10Index8 = 8;
    public static final int attrsGroup10Index9 = 9;
    public static final int attrsGroup10Index10 = 10;
    public static final int attrsGroup10Index11 = 11;
    public static final int attrsGroup10Index12 = 12;
    public static final int attrsGroup10Index15 = 15;
    public static final int attrsGroup10Index16 = 16;

    /**
     * attrsGroup11 holds a single entry, so 0 is its only valid position; using 1 with that array
     * throws ArrayIndexOutOfBoundsException at run time.
     */
    public static final int attrsGroup11Index0 = 0;

    public static final int attrsGroup12Index0 = 0;
    public static final int attrsGroup12Index1 = 1;

    public static final int attrsGroup13Index0 = 0;
    public static final int attrsGroup13Index1 = 1;
    public static final int attrsGroup13Index2 = 2;

    /**
     * As with group 11, attrsGroup14 has one entry, 16843296, reachable only through position 0.
     */
    public static final int attrsGroup14Index0 = 0;

    /**
     * Twenty-one entries in attrsGroup15 give positions 0 to 20. Its Index1 to Index4 read
     * 16843191 through 16843194, the same four values that open attrsGroup18.
     */
    public static final int attrsGroup15Index0 = 0;
    public static final int attrsGroup15Index1 = 1;
    public static final int attrsGroup15Index2 = 2;
    public static final int attrsGroup15Index3 = 3;
    public static final int attrsGroup15Index4 = 4;
    public static final int attrsGroup15Index5 = 5;
    public static final int attrsGroup15Index6 = 6;
    public static final int attrsGroup15Index7 = 7;
    public static final int attrsGroup15Index8 = 8;
    public static final int attrsGroup15Index9 = 9;
    public static final int attrsGroup15Index10 = 10;
    public static final int attrsGroup15Index11 = 11;
    public static final int attrsGroup15Index12 = 12;
    public static final int attrsGroup15Index13 = 13;
    public static final int attrsGroup15Index14 = 14;
    public static final int attrsGroup15Index15 = 15;
    public static final int attrsGroup15Index16 = 16;
    public static final int attrsGroup15Index19 = 19;
    public static final int attrsGroup15Index20 = 20;

    public static final int attrsGroup16Index0 = 0;
    public static final int attrsGroup16Index1 = 1;
    public static final int attrsGroup16Index2 = 2;

    public static final int attrsGroup17Index1 = 1;
    public static final int attrsGroup17Index2 = 2;
    public static final int attrsGroup17Index3 = 3;
    public static final int attrsGroup17Index4 = 4;
    public static final int attrsGroup17Index6 = 6;
    public static final int attrsGroup17Index7 = 7;
    public static final int attrsGroup17Index8 = 8;
    public static final int attrsGroup17Index9 = 9;

    /**
     * Ten constants, 0 to 9, cover the ten entries of attrsGroup18. attrsGroup18Index4 is the
     * first position past the four values shared with group 15, and it reads 2130903557.
     */
    public static final int attrsGroup18Index0 = 0;
    public static final int attrsGroup18Index1 = 1;
    public static final int attrsGroup18Index2 = 2;
    public static final int attrsGroup18Index3 = 3;
    public static final int attrsGroup18Index4 = 4;
    public static final int attrsGroup18Index5 = 5;
    public static final int attrsGroup18Index6 = 6;
    public static final int attrsGroup18Index7 = 7;
    public static final int attrsGroup18Index8 = 8;
    public static final int attrsGroup18Index9 = 9;

    /**
     * Groups 19 and 20 each have constants 0 and 1, and their arrays hold the same two numbers in
     * the same order; attrsGroup19Index1 and attrsGroup20Index1 both read 2130904143.
     */
    public static final int attrsGroup19Index0 = 0;
    public static final int attrsGroup19Index1 = 1;

    public static final int attrsGroup20Index0 = 0;
    public static final int attrsGroup20Index1 = 1;

    public static final int attrsGroup21Index0 = 0;
    public static final int attrsGroup21Index1 = 1;

    /**
     * Groups 22 and 23 each define positions 0 to 2 over three-entry arrays that agree at
     * positions 1 and 2 and differ only at position 0.
     */
    public static final int attrsGroup22Index0 = 0;
    public static final int attrsGroup22Index1 = 1;
    public static final int attrsGroup22Index2 = 2;

    public static final int attrsGroup23Index0 = 0;
    public static final int attrsGroup23Index1 = 1;
    public static final int attrsGroup23Index2 = 2;

    public static final int attrsGroup24Index0 = 0;
    public static final int attrsGroup24Index1 = 1;
    public static final int attrsGroup24Index2 = 2;

    public static final int attrsGroup25Index0 = 0;

    public static final int attrsGroup26Index0 = 0;

    public static final int attrsGroup27Index0 = 0;
    public static final int attrsGroup27Index1 = 1;
    public static final int attrsGroup27Index2 = 2;
    public static final int attrsGroup27Index3 = 3;
    public static final int attrsGroup27Index4 = 4;
    public static final int attrsGroup27Index5 = 5;
    public static final int attrsGroup27Index6 = 6;
    public static final int attrsGroup27Index7 = 7;
    public static final int attrsGroup27Index8 = 8;
    public static final int attrsGroup27Index9 = 9;

    /**
     * Eight constants cover the eight entries of attrsGroup28; attrsGroup28Index6 reads
     * 2130903401.
     */
    public static final int attrsGroup28Index0 = 0;
    public static final int attrsGroup28Index1 = 1;
    public static final int attrsGroup28Index2 = 2;
    public static final int attrsGroup28Index3 = 3;
    public static final int attrsGroup28Index4 = 4;
    public static final int attrsGroup28Index5 = 5;
    public static final int attrsGroup28Index6 = 6;
    public static final int attrsGroup28Index7 = 7;

    public static final int attrsGroup29Index0 = 0;

    /**
     * attrsGroup30 has twenty-six entries, at positions 0 to 25. Its values rise by one up to
     * position 21, which reads 2130903990, but position 22 reads 2130903992 and position 23 reads
     * 2130903994. An element therefore cannot be derived by adding an offset to its index and must
     * be read from the array.
     */
    public static final int attrsGroup30Index0 = 0;
    public static final int attrsGroup30Index1 = 1;
    public static final int attrsGroup30Index2 = 2;
    public static final int attrsGroup30Index3 = 3;
    public static final int attrsGroup30Index4 = 4;
    public static final int attrsGroup30Index5 = 5;
    public static final int attrsGroup30Index6 = 6;
    public static final int attrsGroup30Index7 = 7;
    public static final int attrsGroup30Index8 = 8;
    public static final int attrsGroup30Index9 = 9;
    public static final int attrsGroup30Index10 = 10;
    public static final int attrsGroup30Index11 = 11;
    public static final int attrsGroup30Index12 = 12;
    public static final int attrsGroup30Index13 = 13;
    public static final int attrsGroup30Index14 = 14;
    public static final int attrsGroup30Index15 = 15;
    public static final int attrsGroup30Index16 = 16;
    public static final int attrsGroup30Index17 = 17;
    public static final int attrsGroup30Index18 = 18;
    public static final int attrsGroup30Index19 = 19;
    public static final int attrsGroup30Index20 = 20;
    public static final int attrsGroup30Index21 = 21;
    public static final int attrsGroup30Index22 = 22;
    public static final int attrsGroup30Index23 = 23;
    public static final int attrsGroup30Index24 = 24;
    public static final int attrsGroup30Index25 = 25;

    public static final int attrsGroup31Index0 = 0;
    public static final int attrsGroup31Index1 = 1;
    public static final int attrsGroup31Index2 = 2;
    public static final int attrsGroup31Index3 = 3;
    public static final int attrsGroup31Index4 = 4;
    public static final int attrsGroup31Index5 = 5;
    public static final int attrsGroup31Index6 = 6;
    public static final int attrsGroup31Index7 = 7;
    public static final int attrsGroup31Index8 = 8;
    public static final int attrsGroup31Index9 = 9;
    public static final int attrsGroup31Index10 = 10;
    public static final int attrsGroup31Index12 = 12;
    public static final int attrsGroup31Index14 = 14;

    public static final int attrsGroup32Index0 = 0;

    /**
     * attrsGroup33 is the largest table, with sixty-five entries at positions 0 to 64;
     * attrsGroup33Index0 reads 16842766 and attrsGroup33Index64 reads 2130903963.
     */
    public static final int attrsGroup33Index0 = 0;
    public static final int attrsGroup33Index1 = 1;
    public static final int attrsGroup33Index2 = 2;
    public static final int attrsGroup33Index3 = 3;
    public static final int attrsGroup33Index4 = 4;
    public static final int attrsGroup33Index5 = 5;
    public static final int attrsGroup33Index6 = 6;
    public static final int attrsGroup33Index7 = 7;
    public static final int attrsGroup33Index8 = 8;
    public static final int attrsGroup33Index9 = 9;
    public static final int attrsGroup33Index10 = 10;
    public static final int attrsGroup33Index11 = 11;
    public static final int attrsGroup33Index12 = 12;
    public static final int attrsGroup33Index13 = 13;
    public static final int attrsGroup33Index14 = 14;
    public static final int attrsGroup33Index15 = 15;
    public static final int attrsGroup33Index16 = 16;
    public static final int attrsGroup33Index17 = 17;
    public static final int attrsGroup33Index18 = 18;
    public static final int attrsGroup33Index19 = 19;
    public static final int attrsGroup33Index20 = 20;
    public static final int attrsGroup33Index21 = 21;
    public static final int attrsGroup33Index22 = 22;
    public static final int attrsGroup33Index23 = 23;
    public static final int attrsGroup33Index24 = 24;
    public static final int attrsGroup33Index25 = 25;
    public static final int attrsGroup33Index26 = 26;
    public static final int attrsGroup33Index27 = 27;
    public static final int attrsGroup33Index28 = 28;
    public static final int attrsGroup33Index29 = 29;
    public static final int attrsGroup33Index30 = 30;
    public static final int attrsGroup33Index31 = 31;
    public static final int attrsGroup33Index32 = 32;
    public static final int attrsGroup33Index33 = 33;
    public static final int attrsGroup33Index34 = 34;
    public static final int attrsGroup33Index35 = 35;
    public static final int attrsGroup33Index36 = 36;
    public static final int attrsGroup33Index37 = 37;
    public static final int attrsGroup33Index38 = 38;
    public static final int attrsGroup33Index39 = 39;
    public static final int attrsGroup33Index40 = 40;
    public static final int attrsGroup33Index41 = 41;
    public static final int attrsGroup33Index42 = 42;
    public static final int attrsGroup33Index43 = 43;
    public static final int attrsGroup33Index44 = 44;
    public static final int attrsGroup33Index45 = 45;
    public static final int attrsGroup33Index46 = 46;
    public static final int attrsGroup33Index47 = 47;
    public static final int attrsGroup33Index48 = 48;
    public static final int attrsGroup33Index49 = 49;
    public static final int attrsGroup33Index50 = 50;
    public static final int attrsGroup33Index51 = 51;
    public static final int attrsGroup33Index52 = 52;
    public static final int attrsGroup33Index53 = 53;
    public static final int attrsGroup33Index54 = 54;
    public static final int attrsGroup33Index57 = 57;
    public static final int attrsGroup33Index58 = 58;
    public static final int attrsGroup33Index59 = 59;
    public static final int attrsGroup33Index60 = 60;
    public static final int attrsGroup33Index61 = 61;
    public static final int attrsGroup33Index62 = 62;
    public static final int attrsGroup33Index63 = 63;
    public static final int attrsGroup33Index64 = 64;

    /**
     * Three constants cover the three entries of attrsGroup34; attrsGroup34Index0 reads 16842804,
     * which is also the first entry of attrsGroup5 and attrsGroup23.
     */
    public static final int attrsGroup34Index0 = 0;
    public static final int attrsGroup34Index1 = 1;
    public static final int attrsGroup34Index2 = 2;


    /**
     * The final modifier fixes only the field's reference, not the elements. A Java array stays
     * writable, so a store into any element here is seen by every reader for the rest of the run.
     * Unlike the index constants, the arrays are not compile-time constants, so callers read their
     * contents at run time and an edit here reaches them without recompiling. Every array lists
     * its numbers in strictly ascending order.
     */
    public static final int[] attrsGroup1 = new int[] {16842964, 16843919, 16844096, 2130903401, 2130903425, 2130903665, 2130903666, 2130903946};
    public static final int[] attrsGroup2 = new int[] {2130903661, 2130903662, 2130903663};
    public static final int[] attrsGroup3 = new int[] {2130903106, 2130903116, 2130903117, 2130903119, 2130903120, 2130903121, 2130903522, 2130903523, 2130903730, 2130903791, 2130904145, 2130904146};
    public static final int[] attrsGroup4 = new int[] {16843039, 16843040, 16843840, 2130903114, 2130903128, 2130903129, 2130903130, 2130903131, 2130903132, 2130903134, 2130903135, 2130903136, 2130903500, 2130903803, 2130903805, 2130903806, 2130903809, 2130903898, 2130903901};
    /**
     * Values 16842804 through 16843237 fill positions 0 to 6, and the larger numbers begin at
     * position 7 with 2130903199. Inserting a new value in order between them would move every
     * later entry one place, leaving each constant from attrsGroup5Index7 upward one short of its
     * element.
     */
    public static final int[] attrsGroup5 = new int[] {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903199, 2130903200, 2130903203, 2130903204, 2130903206, 2130903207, 2130903208, 2130903210, 2130903211, 2130903212, 2130903213, 2130903214, 2130903215, 2130903216, 2130903221, 2130903222, 2130903223, 2130903225, 2130903239, 2130903240, 2130903241, 2130903242, 2130903243, 2130903244, 2130903245, 2130903416, 2130903513, 2130903526, 2130903530, 2130903880, 2130903898, 2130903901, 2130903908, 2130904046, 2130904061};
    public static final int[] attrsGroup6 = new int[] {2130903198, 2130903217, 2130903218, 2130903219, 2130903895, 2130903914, 2130903915};
    public static final int[] attrsGroup7 = new int[] {2130903235, 2130903238};
    public static final int[] attrsGroup8 = new int[] {2130903236, 2130903717, 2130903896};
    public static final int[] attrsGroup9 = new int[] {2130903126, 2130903127};
    /**
     * Position 0 of attrsGroup10 is 16842766, which is also position 0 of attrsGroup33.
     */
    public static final int[] attrsGroup10 = new int[] {16842766, 2130903114, 2130903115, 2130903140, 2130903401, 2130903416, 2130903447, 2130903448, 2130903513, 2130903524, 2130903732, 2130903839, 2130903880, 2130903898, 2130903901, 2130903908, 2130904142};
    public static final int[] attrsGroup11 = new int[] {2130903126};
    public static final int[] attrsGroup12 = new int[] {2130903576, 2130903669};
    public static final int[] attrsGroup13 = new int[] {16843017, 16843264, 2130903497};
    public static final int[] attrsGroup14 = new int[] {16843296};
    public static final int[] attrsGroup15 = new int[] {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903114, 2130903115, 2130903330, 2130903401, 2130903525, 2130903527, 2130903528, 2130903529, 2130903531, 2130903532, 2130903880, 2130903898, 2130903901, 2130903948, 2130903949};
    public static final int[] attrsGroup16 = new int[] {2130903197, 2130903895, 2130903915};
    public static final int[] attrsGroup17 = new int[] {16843277, 2130903355, 2130903356, 2130903357, 2130903358, 2130903790, 2130903866, 2130904172, 2130904173, 2130904174};
    public static final int[] attrsGroup18 = new int[] {16843191, 16843192, 16843193, 16843194, 2130903557, 2130903569, 2130903570, 2130903577, 2130903578, 2130903582};
    /**
     * attrsGroup19 and attrsGroup20 are separate array objects with equal contents: == between
     * them is false while Arrays.equals is true, and writing into one leaves the other unchanged.
     */
    public static final int[] attrsGroup19 = new int[] {2130903172, 2130904143};
    public static final int[] attrsGroup20 = new int[] {2130903172, 2130904143};
    public static final int[] attrsGroup21 = new int[] {2130903898, 2130903901};
    /**
     * attrsGroup22 and attrsGroup23 share 16844159 and 2130903668 at positions 1 and 2; only
     * position 0 differs, holding 16843958 here against 16842804 in the next array.
     */
    public static final int[] attrsGroup22 = new int[] {16843958, 16844159, 2130903668};
    public static final int[] attrsGroup23 = new int[] {16842804, 16844159, 2130903668};
    public static final int[] attrsGroup24 = new int[] {2130903784, 2130903957, 2130904087};
    public static final int[] attrsGroup25 = new int[] {2130903717};
    public static final int[] attrsGroup26 = new int[] {2130903133};
    /**
     * The ten values skip one number partway: positions 0 to 4 hold 2130903325 through 2130903329,
     * and position 5 holds 2130903331, so attrsGroup27Index5 does not read 2130903330.
     */
    public static final int[] attrsGroup27 = new int[] {2130903325, 2130903326, 2130903327, 2130903328, 2130903329, 2130903331, 2130903332, 2130903333, 2130903334, 2130903335};
    public static final int[] attrsGroup28 = new int[] {16843039, 2130903076, 2130903089, 2130903111, 2130903114, 2130903115, 2130903401, 2130903728};
    public static final int[] attrsGroup29 = new int[] {2130904143};
    public static final int[] attrsGroup30 = new int[] {2130903969, 2130903970, 2130903971, 2130903972, 2130903973, 2130903974, 2130903975, 2130903976, 2130903977, 2130903978, 2130903979, 2130903980, 2130903981, 2130903982, 2130903983, 2130903984, 2130903985, 2130903986, 2130903987, 2130903988, 2130903989, 2130903990, 2130903992, 2130903994, 2130903995, 2130903996};
    public static final int[] attrsGroup31 = new int[] {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903485, 2130903494, 2130904001, 2130904056};
    public static final int[] attrsGroup32 = new int[] {2130904051};
    /**
     * Five smaller numbers open attrsGroup33, so the larger ones start at position 5 with
     * 2130903149; attrsGroup33Index5 is the first constant that points at one of them.
     */
    public static final int[] attrsGroup33 = new int[] {16842766, 16842906, 16843039, 16843071, 16843088, 2130903149, 2130903150, 2130903151, 2130903152, 2130903153, 2130903154, 2130903155, 2130903156, 2130903157, 2130903158, 2130903159, 2130903336, 2130903337, 2130903338, 2130903339, 2130903340, 2130903341, 2130903408, 2130903409, 2130903410, 2130903411, 2130903412, 2130903413, 2130903417, 2130903418, 2130903419, 2130903420, 2130903421, 2130903422, 2130903423, 2130903426, 2130903508, 2130903509, 2130903510, 2130903511, 2130903516, 2130903517, 2130903518, 2130903519, 2130903813, 2130903814, 2130903815, 2130903816, 2130903817, 2130903826, 2130903827, 2130903828, 2130903835, 2130903836, 2130903837, 2130903898, 2130903901, 2130903934, 2130903935, 2130903936, 2130903937, 2130903938, 2130903961, 2130903962, 2130903963};
    public static final int[] attrsGroup34 = new int[] {16842804, 2130903414, 2130903415};
}
