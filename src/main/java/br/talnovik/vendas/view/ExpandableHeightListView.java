/*
 * A ListView that can be switched into expanded mode, where it measures itself tall enough for
 * every row. That lets it sit inside a scrolling parent without scrolling on its own. In normal
 * mode it measures like any ListView.
 */
package br.talnovik.vendas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView que, expandida, mede todas as linhas; assim cabe inteira dentro de um ScrollView.
 */
public class ExpandableHeightListView extends ListView {

    private boolean expanded = false;

    public ExpandableHeightListView(Context context) {
        super(context);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // A MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest
            // size it can hold; with AT_MOST the list reports the full height of all its rows.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            // The measured height is written back to the layout params, so the parent lays the
            // list out at full height. The view must already have layout params.
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
