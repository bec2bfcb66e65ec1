package models;

/**
 * One timed line of lyrics, with its start and end in milliseconds.
 */
public class LyricLine {

    private final int start;
    private final int end;
    private final String text;

    public LyricLine(int start, int end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }
}
