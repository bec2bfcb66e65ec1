/*
 * Four int constants hold string resource ids for other code; nothing here computes or checks
 * them.
 */
package resourceids;

public final class StringIds {

    /*
    *
    *  String resource ids
    *
    */
    public static final int firstString = 2131820549;
    public static final int secondString = 2131821032;
    public static final int thirdString = 2131821044;
    public static final int fourthString = 2131821045;

}
