/*
 * Pairs a section title with a raw ArrayList of items, keeping the given list reference.
 */
package app.navigation;

import java.util.ArrayList;

public final class NavigationSection
{
    public String title;
    public ArrayList items;

    public NavigationSection(String title, ArrayList items)
    {
        this.title = title;
        this.items = items;
    }
}
