package app.listeners;

/**
 * Told by the year spinner of the concerts list. Position 0 ("All") calls onAllYearsSelected.
 */
public interface YearSelectedListener {

    void onYearSelected(String year);

    void onAllYearsSelected();
}
