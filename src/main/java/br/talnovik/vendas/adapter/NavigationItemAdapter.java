/*
 * Plain data holder for one navigation drawer entry. NavigationAdapter reads and changes these
 * public fields to draw headers and items, show the counter badge and pick highlight colors from
 * checked, colorSelected and removeSelector.
 */
package br.talnovik.vendas.adapter;

public class NavigationItemAdapter {

    public String title;
    public int icon;
    public boolean isHeader;
    public int counter;
    /**
     * 0 means no per-item color; NavigationAdapter applies it only when it is above 0 and the item
     * is checked.
     */
    public int colorSelected = 0;
    public boolean checked            = false;
    public boolean removeSelector     = false;

    public NavigationItemAdapter(String title, int icon, boolean isHeader, int counter) {
        this.title    = title;
        this.icon     = icon;
        this.isHeader = isHeader;
        this.counter  = counter;
    }

    public NavigationItemAdapter(String title, int icon, boolean isHeader, int counter, int colorSelected, boolean removeSelector) {

        this.title           = title;
        this.icon            = icon;
        this.isHeader        = isHeader;
        this.counter         = counter;
        this.colorSelected   = colorSelected;
        this.removeSelector  = removeSelector;

    }
}
