package br.talnovik.vendas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.talnovik.vendas.R;

import java.util.List;

/**
 * ListView adapter for the navigation drawer, with two row kinds: headers, which cannot be
 * clicked, and navigation items, which can be checked and may show an icon and a counter.
 */
public class NavigationAdapter extends BaseAdapter{

    private final List<NavigationItemAdapter> mList;
    private final Context mcontext;
    private int mNewSelector = 0;

    private int mColorDefault = 0;
    private int mColorIcon = 0;
    private int mColorName = 0;
    private int mColorSeparator = 0;

    private boolean mRemoveAlpha = false;

    /**
     * colorStyle must hold at least five entries, in this order: selector drawable, default icon
     * color, icon color, title color, separator color. A 0 means the built-in default is used.
     */
    public NavigationAdapter(Context context, List<NavigationItemAdapter> items, boolean removeAlpha, List<Integer> colorStyle) {
        mList    = items;
        mcontext = context;
        mNewSelector   = colorStyle.get(0);
        mColorDefault  = colorStyle.get(1);
        mColorIcon     = colorStyle.get(2);
        mColorName     = colorStyle.get(3);
        mColorSeparator= colorStyle.get(4);
        mRemoveAlpha = removeAlpha;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public NavigationItemAdapter getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // The view type from getItemViewType must stay in the range 0..getViewTypeCount()-1.
        return 2; // 2 view types possible - 0 = header, 1 = navigation item
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isHeader ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return !getItem(position).isHeader;
    }

    /**
     * Sets the checked flag on a item
     * @param position  the position of the item to change its state
     * @param value     the new state
     */
    public void setChecked(int position, boolean value) {

        // All of the setters below change the shared item objects in place and then trigger a full
        // redraw.
        List<NavigationItemAdapter> list = mList;
        list.get(position).checked = value;
        notifyDataSetChanged();

    }

    /**
     * Resetar todas as marcar como false
     */
    public void resetarCheck(){

        for(int i=0; i < mList.size(); i++){
            mList.get(i).checked = false;
        }
        notifyDataSetChanged();

    }

    /**
     * Sets a new name to a item
     * @param position  the position of the item to change its state
     * @param value     the new name
     */
    public void setNewName(int position, String value) {
        List<NavigationItemAdapter> list = mList;
        list.get(position).title = value;
        notifyDataSetChanged();
    }

    /**
     * Sets a new icon to a item
     * @param position  the position of the item to change its state
     * @param value     the new icon
     */
    public void setNewIcon(int position, int value) {
        List<NavigationItemAdapter> list = mList;
        list.get(position).icon = value;
        notifyDataSetChanged();
    }

    /**
     * Sets a new counter number to a item
     * @param position      the position of the item to change its state
     * @param value_counter the new counter number
     */
    public void setNewCounterValue(int position, int value_counter) {
        List<NavigationItemAdapter> list = mList;
        list.get(position).counter = value_counter;
        notifyDataSetChanged();
    }

    /**
     * Sets new information to a item
     * @param position      the position of the item to change its state
     * @param name          the new name
     * @param icon          the new icon
     * @param value_counter the new counter value
     */
    public void setNewInformationItem(int position, String name, int icon, int value_counter) {
        List<NavigationItemAdapter> list = mList;
        list.get(position).title = name;
        list.get(position).icon = icon;
        list.get(position).counter = value_counter;
        notifyDataSetChanged();
    }

    /**
     * Increase the counter value
     * @param position         the position of the item to change its state
     * @param increase_counter how much you want to increase
     */
    public void setIncreasingCounterValue(int position, int increase_counter) {
        List<NavigationItemAdapter> list = mList;
        // There is no clamping here; a counter that drops below zero is reset to 0 the next time
        // getView draws that row.
        list.get(position).counter = list.get(position).counter + increase_counter;
        notifyDataSetChanged();
    }

    /**
     *
     * Decrease the counter value
     * @param position          the position of the item to change its state
     * @param decrease_counter  how much you want to decrease
     */
    public void setDecreaseCountervalue(int position, int decrease_counter) {
        List<NavigationItemAdapter> list = mList;
        list.get(position).counter = list.get(position).counter - decrease_counter;
        notifyDataSetChanged();
    }

    /**
     * Define o o alpha dos icones e dos textos do items
     * @param view  the view of the element
     * @param alpha the current alpha value
     */
    private void setAlpha(final View view, final float alpha){
        // When mRemoveAlpha is set, every view is drawn fully opaque whatever alpha is requested.
        if (!mRemoveAlpha) {
            view.setAlpha(alpha);
        }else{
            view.setAlpha(1.0f);
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final NavigationItemAdapter currentItem = mList.get(position);

        // Rows are inflated from one layout for both headers and items, so a recycled view can be
        // reused for either kind.
        if (convertView == null) {

            final ViewHolder holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.navigation_list_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.counter = (TextView) convertView.findViewById(R.id.counter);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.separator   = convertView.findViewById(R.id.separator);
            holder.layoutDados = (RelativeLayout) convertView.findViewById(R.id.layoutDados);
            holder.layoutSeparator = (LinearLayout) convertView.findViewById(R.id.layoutSeparator);
            convertView.setTag(holder);

        }

        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        if (viewHolder.title != null) {

            viewHolder.title.setText(currentItem.title);
            // A recycled row may come from a header with an empty title, which hid it.
            viewHolder.title.setVisibility(View.VISIBLE);

            if (!currentItem.isHeader) {

                viewHolder.layoutSeparator.setVisibility(View.GONE);
                viewHolder.layoutDados.setVisibility(View.VISIBLE);

                setAlpha(viewHolder.title, currentItem.checked ? 1.0f : 0.87f);

                int titleForegroundColor = R.color.nliveo_black;
                // Title color priority: the item's selected color when the item is checked and has
                // one, then the adapter's title color, then black.
                if (!currentItem.isHeader && currentItem.checked && currentItem.colorSelected > 0) {
                    titleForegroundColor = currentItem.colorSelected;
                } else if (mColorName > 0) {
                    titleForegroundColor = mColorName;
                }
                viewHolder.title.setTextColor(mcontext.getResources().getColor(titleForegroundColor));

            } else {

                viewHolder.layoutSeparator.setVisibility(View.VISIBLE);

                if(mColorSeparator > 0){
                    viewHolder.separator.setBackgroundResource(mColorSeparator);
                }

                // A header with an empty title shows only the separator line.
                if(currentItem.title.equals("")){
                    viewHolder.title.setVisibility(View.GONE);
                    viewHolder.layoutDados.setVisibility(View.GONE);
                }else{
                    viewHolder.layoutDados.setVisibility(View.VISIBLE);
                }

            }

        }

        if (viewHolder.counter != null) {

            if (currentItem.counter >= 1) {

                viewHolder.counter.setVisibility(View.VISIBLE);
                // Counts of 1 through 99 are shown as they are; 100 or more is shown as "99+"; 0
                // or less hides the badge.
                viewHolder.counter.setText(currentItem.counter > 99 ? "99+" : currentItem.counter + "");

            } else {
                viewHolder.counter.setVisibility(View.GONE);
                if(currentItem.counter < 0){
                    // Negative counters are stored back as 0; this calls notifyDataSetChanged
                    // again from inside getView.
                    setNewCounterValue(position, 0);
                }
            }

        }

        if (viewHolder.icon != null) {

            if (currentItem.icon != 0) {
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.icon.setImageResource(currentItem.icon);
                // Icons of headers and unchecked items are drawn at 54% opacity; checked items are
                // drawn fully opaque.
                setAlpha(viewHolder.icon, currentItem.isHeader || !currentItem.checked ? 0.54f : 1.0f);

                // Icon color priority: the selected color when checked, then mColorDefault (any
                // non-zero value), then mColorIcon, then black.
                int iconForegroundColor = R.color.nliveo_black;
                if (!currentItem.isHeader && currentItem.checked && currentItem.colorSelected > 0) {
                    iconForegroundColor = currentItem.colorSelected;
                } else if (mColorDefault != 0) {
                    iconForegroundColor = mColorDefault;
                } else if (mColorIcon > 0) {
                    iconForegroundColor = mColorIcon;
                }

                viewHolder.icon.setColorFilter(mcontext.getResources().getColor(iconForegroundColor));

            } else {
                viewHolder.icon.setVisibility(View.GONE);
            }

        }

        if (!currentItem.isHeader) {

            // removeSelector overrides any other selector; otherwise a custom selector is used if
            // one was given, and the built-in one if not.
            final int checkedColor = currentItem.removeSelector ? R.drawable.selector_no_check_item_navigation : mNewSelector == 0 ? R.drawable.selector_check_item_navigation: mNewSelector;

            if (currentItem.checked) {
                convertView.setBackgroundResource(checkedColor);
            } else {
                convertView.setBackgroundResource(R.drawable.selector_no_check_item_navigation);
            }

        } else {

            convertView.setBackgroundResource(R.drawable.selector_no_check_item_navigation);

        }

        return convertView;

    }

    /**
     * A view holder class for improving performance
     */
    class ViewHolder {
        public TextView title, counter;
        public ImageView icon;
        public View separator;
        public RelativeLayout layoutDados;
        public LinearLayout layoutSeparator;
    }

}
