/*
 * Holds fixed tables of attribute ids and named positions into them, with no methods or logic.
 * Each attrSetN array lists its ids in ascending order, and each attrSetNIndexM constant equals M,
 * a position within attrSetN. An array paired with one of its own index constants selects one
 * entry, e.g. attrSet4[attrSet4Index3] is 2130903507, the fourth of attrSet4's six entries. Index
 * constants exist only for some positions and are declared interleaved, not grouped by array.
 */
package resourceids;

/**
 * Final with only static constants; arrays and index constants must change together, since each
 * index is only meaningful against its own array's current order and length.
 */
public final class StyleableIds {

    /*
    *
    *  Attribute id arrays and the indices of single attributes within them
    *
    */
    public static final int attrSet4Index3 = 3;
    /**
     * attrSet10 has 127 entries, so its valid positions are 0 through 126; this constant and the
     * attrSet10 constants after it up to 126 point near its end.
     */
    public static final int attrSet10Index117 = 117;
    /**
     * attrSet17 has 23 entries, and every position from 0 through 22 has a constant, unlike most
     * arrays here.
     */
    public static final int attrSet17Index9 = 9;
    /**
     * attrSet23 has 14 entries, with a constant for each position from 0 through 13.
     */
    public static final int attrSet23Index2 = 2;
    /**
     * attrSet25 has 30 entries; constants cover every position from 0 to 29 except 1.
     */
    public static final int attrSet25Index27 = 27;
    public static final int attrSet4Index4 = 4;
    public static final int attrSet10Index118 = 118;
    public static final int attrSet17Index10 = 10;
    public static final int attrSet23Index3 = 3;
    public static final int attrSet25Index28 = 28;
    public static final int attrSet4Index5 = 5;
    public static final int attrSet10Index119 = 119;
    public static final int attrSet17Index11 = 11;
    public static final int attrSet23Index4 = 4;
    public static final int attrSet25Index29 = 29;
    public static final int attrSet10Index120 = 120;
    public static final int attrSet17Index12 = 12;
    public static final int attrSet23Index5 = 5;
    /**
     * attrSet5 has eight entries with a constant for each of 0 to 7; position 0 holds 16842994,
     * its smallest id.
     */
    public static final int attrSet5Index0 = 0;
    public static final int attrSet10Index121 = 121;
    public static final int attrSet17Index13 = 13;
    public static final int attrSet23Index6 = 6;
    /**
     * attrSet26 has five entries but constants only for 0 and 4, so its three middle ids have no
     * named position.
     */
    public static final int attrSet26Index0 = 0;
    public static final int attrSet5Index1 = 1;
    public static final int attrSet10Index122 = 122;
    public static final int attrSet17Index14 = 14;
    public static final int attrSet23Index7 = 7;
    public static final int attrSet26Index4 = 4;
    public static final int attrSet5Index2 = 2;
    public static final int attrSet10Index123 = 123;
    public static final int attrSet17Index15 = 15;
    public static final int attrSet23Index8 = 8;
    public static final int attrSet5Index3 = 3;
    public static final int attrSet10Index124 = 124;
    public static final int attrSet17Index16 = 16;
    public static final int attrSet23Index9 = 9;
    /**
     * attrSet27 has three entries, with constants for positions 0, 1 and 2.
     */
    public static final int attrSet27Index0 = 0;
    public static final int attrSet5Index4 = 4;
    public static final int attrSet10Index125 = 125;
    public static final int attrSet17Index17 = 17;
    public static final int attrSet23Index10 = 10;
    public static final int attrSet27Index1 = 1;
    public static final int attrSet5Index5 = 5;
    public static final int attrSet10Index126 = 126;
    public static final int attrSet17Index18 = 18;
    public static final int attrSet23Index11 = 11;
    public static final int attrSet27Index2 = 2;
    public static final int attrSet5Index6 = 6;
    public static final int attrSet17Index19 = 19;
    public static final int attrSet23Index12 = 12;
    public static final int attrSet5Index7 = 7;
    /**
     * attrSet2, attrSet3 and attrSet11 each hold one id, so 0 is their only valid position and any
     * other index is out of bounds.
     */
    public static final int attrSet11Index0 = 0;
    public static final int attrSet17Index20 = 20;
    public static final int attrSet23Index13 = 13;
    /**
     * attrSet28 has three entries, all with constants.
     */
    public static final int attrSet28Index0 = 0;
    public static final int attrSet17Index21 = 21;
    public static final int attrSet28Index1 = 1;
    /**
     * attrSet6 has four entries; positions 1 to 3 have constants, position 0 has none.
     */
    public static final int attrSet6Index1 = 1;
    /**
     * attrSet12 and attrSet13 each have four entries, covered by constants 0 through 3.
     */
    public static final int attrSet12Index0 = 0;
    public static final int attrSet17Index22 = 22;
    public static final int attrSet24Index0 = 0;
    public static final int attrSet28Index2 = 2;
    public static final int attrSet6Index2 = 2;
    public static final int attrSet12Index1 = 1;
    public static final int attrSet24Index1 = 1;
    public static final int attrSet6Index3 = 3;
    public static final int attrSet12Index2 = 2;
    /**
     * attrSet18 has nine entries but constants only for positions 1, 5, 7 and 8.
     */
    public static final int attrSet18Index1 = 1;
    public static final int attrSet24Index2 = 2;
    public static final int attrSet12Index3 = 3;
    public static final int attrSet18Index5 = 5;
    public static final int attrSet24Index3 = 3;
    public static final int attrSet7Index0 = 0;
    public static final int attrSet18Index7 = 7;
    public static final int attrSet24Index4 = 4;
    public static final int attrSet7Index1 = 1;
    public static final int attrSet13Index0 = 0;
    public static final int attrSet18Index8 = 8;
    public static final int attrSet24Index5 = 5;
    public static final int attrSet7Index2 = 2;
    public static final int attrSet13Index1 = 1;
    /**
     * attrSet24 has 16 entries; its constants cover positions 0 to 5 and 10 to 15, skipping 6 to
     * 9.
     */
    public static final int attrSet24Index10 = 10;
    public static final int attrSet7Index3 = 3;
    public static final int attrSet13Index2 = 2;
    /**
     * attrSet19 has three entries; positions 0 and 2 have constants, the middle one does not.
     */
    public static final int attrSet19Index0 = 0;
    public static final int attrSet24Index11 = 11;
    public static final int attrSet13Index3 = 3;
    public static final int attrSet19Index2 = 2;
    public static final int attrSet24Index12 = 12;
    /**
     * attrSet8 has seven entries, with a constant for each position from 0 to 6.
     */
    public static final int attrSet8Index0 = 0;
    public static final int attrSet24Index13 = 13;
    public static final int attrSet8Index1 = 1;
    /**
     * attrSet14 has nine entries, with a constant for each position from 0 to 8.
     */
    public static final int attrSet14Index0 = 0;
    /**
     * attrSet20 has two entries, both with constants.
     */
    public static final int attrSet20Index0 = 0;
    public static final int attrSet24Index14 = 14;
    public static final int attrSet8Index2 = 2;
    public static final int attrSet14Index1 = 1;
    public static final int attrSet20Index1 = 1;
    public static final int attrSet24Index15 = 15;
    public static final int attrSet8Index3 = 3;
    public static final int attrSet14Index2 = 2;
    public static final int attrSet8Index4 = 4;
    public static final int attrSet14Index3 = 3;
    /**
     * attrSet21 has 17 entries, with a constant for each position from 0 to 16.
     */
    public static final int attrSet21Index0 = 0;
    public static final int attrSet25Index0 = 0;
    /**
     * attrSet1 has 29 entries; constants exist only for positions 0 to 3, 7, 9, 10, 12 to 15, 17,
     * 20, 22 and 25 to 28.
     */
    public static final int attrSet1Index0 = 0;
    public static final int attrSet8Index5 = 5;
    public static final int attrSet14Index4 = 4;
    public static final int attrSet21Index1 = 1;
    public static final int attrSet25Index2 = 2;
    public static final int attrSet1Index1 = 1;
    public static final int attrSet8Index6 = 6;
    public static final int attrSet14Index5 = 5;
    public static final int attrSet21Index2 = 2;
    public static final int attrSet25Index3 = 3;
    public static final int attrSet1Index2 = 2;
    public static final int attrSet14Index6 = 6;
    public static final int attrSet21Index3 = 3;
    public static final int attrSet25Index4 = 4;
    public static final int attrSet1Index3 = 3;
    /**
     * attrSet9 has 22 entries; constants cover positions 1 to 15, 18 and 19, leaving 0, 16, 17, 20
     * and 21 unnamed.
     */
    public static final int attrSet9Index1 = 1;
    public static final int attrSet14Index7 = 7;
    public static final int attrSet21Index4 = 4;
    public static final int attrSet25Index5 = 5;
    public static final int attrSet1Index7 = 7;
    public static final int attrSet9Index2 = 2;
    public static final int attrSet14Index8 = 8;
    public static final int attrSet21Index5 = 5;
    public static final int attrSet25Index6 = 6;
    public static final int attrSet1Index9 = 9;
    public static final int attrSet9Index3 = 3;
    public static final int attrSet21Index6 = 6;
    public static final int attrSet25Index7 = 7;
    public static final int attrSet1Index10 = 10;
    public static final int attrSet9Index4 = 4;
    /**
     * attrSet15 has two entries, both with constants.
     */
    public static final int attrSet15Index0 = 0;
    public static final int attrSet21Index7 = 7;
    public static final int attrSet25Index8 = 8;
    public static final int attrSet1Index12 = 12;
    public static final int attrSet9Index5 = 5;
    public static final int attrSet15Index1 = 1;
    public static final int attrSet21Index8 = 8;
    public static final int attrSet25Index9 = 9;
    public static final int attrSet1Index13 = 13;
    public static final int attrSet9Index6 = 6;
    public static final int attrSet21Index9 = 9;
    public static final int attrSet25Index10 = 10;
    public static final int attrSet1Index14 = 14;
    public static final int attrSet9Index7 = 7;
    /**
     * attrSet16 has six entries, with a constant for each position from 0 to 5.
     */
    public static final int attrSet16Index0 = 0;
    public static final int attrSet21Index10 = 10;
    public static final int attrSet25Index11 = 11;
    public static final int attrSet1Index15 = 15;
    public static final int attrSet9Index8 = 8;
    public static final int attrSet16Index1 = 1;
    public static final int attrSet21Index11 = 11;
    public static final int attrSet25Index12 = 12;
    public static final int attrSet1Index17 = 17;
    public static final int attrSet9Index9 = 9;
    public static final int attrSet16Index2 = 2;
    public static final int attrSet21Index12 = 12;
    public static final int attrSet25Index13 = 13;
    public static final int attrSet1Index20 = 20;
    public static final int attrSet9Index10 = 10;
    public static final int attrSet16Index3 = 3;
    public static final int attrSet21Index13 = 13;
    public static final int attrSet25Index14 = 14;
    /**
     * Selects 2130903833, the same id found at attrSet22Index4 and attrSet25Index17; a shared id
     * sits at a different position in each array, so one array's index must never be used on
     * another.
     */
    public static final int attrSet1Index22 = 22;
    public static final int attrSet9Index11 = 11;
    public static final int attrSet16Index4 = 4;
    public static final int attrSet21Index14 = 14;
    public static final int attrSet25Index15 = 15;
    public static final int attrSet1Index25 = 25;
    public static final int attrSet9Index12 = 12;
    public static final int attrSet16Index5 = 5;
    public static final int attrSet21Index15 = 15;
    public static final int attrSet25Index16 = 16;
    public static final int attrSet1Index26 = 26;
    public static final int attrSet9Index13 = 13;
    public static final int attrSet21Index16 = 16;
    public static final int attrSet25Index17 = 17;
    public static final int attrSet1Index27 = 27;
    public static final int attrSet9Index14 = 14;
    public static final int attrSet17Index0 = 0;
    public static final int attrSet25Index18 = 18;
    public static final int attrSet1Index28 = 28;
    public static final int attrSet9Index15 = 15;
    public static final int attrSet17Index1 = 1;
    /**
     * attrSet22 has five entries, with a constant for each position from 0 to 4.
     */
    public static final int attrSet22Index0 = 0;
    public static final int attrSet25Index19 = 19;
    public static final int attrSet9Index18 = 18;
    public static final int attrSet17Index2 = 2;
    public static final int attrSet22Index1 = 1;
    public static final int attrSet25Index20 = 20;
    public static final int attrSet2Index0 = 0;
    public static final int attrSet9Index19 = 19;
    public static final int attrSet17Index3 = 3;
    public static final int attrSet22Index2 = 2;
    public static final int attrSet25Index21 = 21;
    public static final int attrSet17Index4 = 4;
    public static final int attrSet22Index3 = 3;
    public static final int attrSet25Index22 = 22;
    /**
     * Position 0 of a one-entry array; attrSet3 holds only 16843071.
     */
    public static final int attrSet3Index0 = 0;
    /**
     * attrSet10 has constants for positions 0, 1, 86 and 116 to 126 only.
     */
    public static final int attrSet10Index0 = 0;
    public static final int attrSet17Index5 = 5;
    public static final int attrSet22Index4 = 4;
    public static final int attrSet25Index23 = 23;
    public static final int attrSet10Index1 = 1;
    public static final int attrSet17Index6 = 6;
    public static final int attrSet25Index24 = 24;
    /**
     * attrSet4 has six entries; there are constants for 0 and 2 to 5, but none for position 1.
     */
    public static final int attrSet4Index0 = 0;
    /**
     * Selects the 87th entry of attrSet10, 2130903810.
     */
    public static final int attrSet10Index86 = 86;
    public static final int attrSet17Index7 = 7;
    public static final int attrSet23Index0 = 0;
    public static final int attrSet25Index25 = 25;
    public static final int attrSet4Index2 = 2;
    public static final int attrSet10Index116 = 116;
    public static final int attrSet17Index8 = 8;
    public static final int attrSet23Index1 = 1;
    public static final int attrSet25Index26 = 26;
    /**
     * Entries are ascending; an id inserted in order shifts every later position, e.g. one
     * inserted at position 5 moves the entry named by attrSet1Index7 to 8, so that constant and
     * each later attrSet1 constant would need raising by one.
     */
    public static final int[] attrSet1 = {2130903105, 2130903112, 2130903113, 2130903308, 2130903309, 2130903310, 2130903311, 2130903312, 2130903313, 2130903351, 2130903369, 2130903370, 2130903401, 2130903507, 2130903514, 2130903520, 2130903521, 2130903525, 2130903542, 2130903565, 2130903686, 2130903785, 2130903833, 2130903840, 2130903841, 2130903956, 2130903960, 2130904086, 2130904099};
    /**
     * A single id; only attrSet2Index0 refers to it.
     */
    public static final int[] attrSet2 = {16842931};
    public static final int[] attrSet3 = {16843071};
    /**
     * Shares its first two ids with attrSet1, at the same positions 0 and 1; its position 3 holds
     * 2130903507, which is position 13 in attrSet1.
     */
    public static final int[] attrSet4 = {2130903105, 2130903112, 2130903246, 2130903507, 2130903960, 2130904099};
    public static final int[] attrSet5 = {16842994, 2130903168, 2130903169, 2130903675, 2130903676, 2130903781, 2130903911, 2130903913};
    public static final int[] attrSet6 = {16843033, 2130903931, 2130904084, 2130904085};
    public static final int[] attrSet7 = {16843074, 2130904080, 2130904081, 2130904082};
    public static final int[] attrSet8 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * Positions 16, 17, 20 and 21 have no attrSet9 constant, yet the same four ids sit at
     * positions 12 to 15 of attrSet24, which do have constants.
     */
    public static final int[] attrSet9 = {16842804, 2130903099, 2130903100, 2130903101, 2130903102, 2130903103, 2130903382, 2130903383, 2130903384, 2130903385, 2130903387, 2130903388, 2130903389, 2130903390, 2130903405, 2130903454, 2130903485, 2130903494, 2130903591, 2130903668, 2130904001, 2130904056};
    /**
     * The longest table, with 127 ids; its first two ids are smaller than all the rest, which
     * start at 2130903042.
     */
    public static final int[] attrSet10 = {16842839, 16842926, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903074, 2130903078, 2130903079, 2130903080, 2130903081, 2130903082, 2130903097, 2130903143, 2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903170, 2130903171, 2130903196, 2130903205, 2130903259, 2130903260, 2130903261, 2130903263, 2130903264, 2130903265, 2130903266, 2130903283, 2130903285, 2130903295, 2130903323, 2130903365, 2130903366, 2130903367, 2130903372, 2130903377, 2130903394, 2130903395, 2130903398, 2130903399, 2130903400, 2130903520, 2130903536, 2130903671, 2130903672, 2130903673, 2130903674, 2130903677, 2130903678, 2130903679, 2130903680, 2130903681, 2130903682, 2130903683, 2130903684, 2130903685, 2130903810, 2130903811, 2130903812, 2130903832, 2130903834, 2130903865, 2130903867, 2130903868, 2130903869, 2130903891, 2130903892, 2130903893, 2130903894, 2130903923, 2130903924, 2130903967, 2130904024, 2130904026, 2130904027, 2130904028, 2130904030, 2130904031, 2130904032, 2130904033, 2130904044, 2130904045, 2130904101, 2130904102, 2130904104, 2130904105, 2130904148, 2130904162, 2130904163, 2130904164, 2130904165, 2130904166, 2130904167, 2130904168, 2130904169, 2130904170, 2130904171};
    public static final int[] attrSet11 = {2130903083};
    public static final int[] attrSet12 = {16843016, 2130903193, 2130903194, 2130903195};
    public static final int[] attrSet13 = {16843015, 2130903166, 2130903172, 2130903173};
    public static final int[] attrSet14 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130903370, 2130903375, 2130903736, 2130903907};
    public static final int[] attrSet15 = {16843436, 16843437};
    public static final int[] attrSet16 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * Its first 13 ids are all below 2130903055, the smallest of the remaining ten; the order
     * stays ascending across that boundary.
     */
    public static final int[] attrSet17 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903055, 2130903075, 2130903077, 2130903085, 2130903307, 2130903531, 2130903532, 2130903792, 2130903905, 2130904107};
    public static final int[] attrSet18 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903838, 2130903950};
    public static final int[] attrSet19 = {16843126, 16843465, 2130903800};
    public static final int[] attrSet20 = {2130903802, 2130903808};
    public static final int[] attrSet21 = {16842970, 16843039, 16843296, 16843364, 2130903239, 2130903298, 2130903360, 2130903501, 2130903533, 2130903592, 2130903862, 2130903863, 2130903889, 2130903890, 2130903955, 2130903964, 2130904154};
    public static final int[] attrSet22 = {16842930, 16843126, 16843131, 16843362, 2130903833};
    public static final int[] attrSet23 = {16843044, 16843045, 16843074, 2130903910, 2130903925, 2130903965, 2130903966, 2130903968, 2130904074, 2130904075, 2130904076, 2130904112, 2130904119, 2130904120};
    /**
     * The last four ids match entries in attrSet9, so a change to those ids touches both arrays
     * and their separate index constants.
     */
    public static final int[] attrSet24 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903485, 2130903494, 2130904001, 2130904056};
    /**
     * Its first id, 16842927, also opens attrSet14, where it sits at the same position 0.
     */
    public static final int[] attrSet25 = {16842927, 16843072, 2130903167, 2130903247, 2130903248, 2130903308, 2130903309, 2130903310, 2130903311, 2130903312, 2130903313, 2130903686, 2130903687, 2130903729, 2130903737, 2130903782, 2130903783, 2130903833, 2130903956, 2130903958, 2130903959, 2130904086, 2130904090, 2130904091, 2130904092, 2130904093, 2130904094, 2130904095, 2130904097, 2130904098};
    public static final int[] attrSet26 = {16842752, 16842970, 2130903804, 2130903807, 2130904066};
    public static final int[] attrSet27 = {16842964, 2130903114, 2130903115};
    /**
     * Three ascending ids; 16842960 also occurs in attrSet16 and attrSet17, at position 1 in the
     * first and 2 in the second.
     */
    public static final int[] attrSet28 = {16842960, 16842994, 16842995};

}
