/*
 * Feeds a list of MyCollectsListObject entries to an Android list view, picking one of three row
 * layouts from each entry's house type. getItemViewType maps the house type to a layout index.
 * getView either inflates that layout and stores a holder of its views as the view's tag, or reads
 * the holder back from the tag of a recycled row, and then fills the holder's views from the
 * entry's house. Module and hand rows find their views with findViewById, while Q rows are bound
 * by ButterKnife through the generated binding class. Any error while a row is filled is logged,
 * and the row is returned as it stands.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrolin.program.R;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.model.HouseListObject;
import com.ixrolin.program.model.MyCollectsListObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyCollectsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller by reference, so changes the caller makes to it show up after
     * notifyDataSetChanged; a null list counts as empty in getCount.
     */
    private List<MyCollectsListObject> collects = null;

    /**
     * Layout indices returned by getItemViewType; the list view needs them to lie between 0 and
     * getViewTypeCount() minus 1, so they start at zero and there are exactly three.
     */
    final int viewTypeModule = 0;
    final int viewTypeHand = 1;
    final int viewTypeQ = 2;

    public MyCollectsAdapter(Context context, List<MyCollectsListObject> collects) {
        this.context = context;
        this.collects = collects;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, so no row is requested and the
        // position-based methods below are not reached for them.
        if (collects != null && collects.size() > 0) {
            return collects.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole entry, not its house; the position must be below getCount.
        return collects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever entries are inserted or removed
        // before a row.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, because the list
        // view keeps a separate pool of recycled rows for each layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        MyCollectsListObject object = collects.get(position);
        // An entry without a house keeps index 0 and so gets the module layout.
        int type = 0;
        if (object.getHouse() != null) {
            type = collects.get(position).getHouse().getType();
            // House type 1 gives the module layout, 2 or 3 the hand layout, and any other value
            // the Q layout; for example type 5 gives index 2.
            switch (type) {
                case 1:
                    type = viewTypeModule;
                    break;
                case 2:
                case 3:
                    type = viewTypeHand;
                    break;
                default:
                    type = viewTypeQ;
                    break;
            }
        }
        return type;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ModuleItemHolder moduleItemHolder = null;
        HandHouseHolder handHouseHolder = null;
        ViewHolder_Hand_Q viewHolder_hand_q = null;

        // Computed once and used both to pick the layout to inflate and to choose how the row is
        // filled below.
        int type = getItemViewType(position);

        // Only one of the three holders is set in each call; the other two stay null and are not
        // touched for this type.
        if (view == null) {

            switch (type) {
                case viewTypeModule:
                    view = LayoutInflater.from(context).inflate(R.layout.view_home_module_list_item, parent, false);
                    moduleItemHolder = new ModuleItemHolder();
                    moduleItemHolder.image = (ImageView) view.findViewById(R.id.module_list_image);
                    moduleItemHolder.title = (TextView) view.findViewById(R.id.title_name);
                    moduleItemHolder.description1 = (TextView) view.findViewById(R.id.description1);
                    moduleItemHolder.description2 = (TextView) view.findViewById(R.id.description2);
                    moduleItemHolder.priceText = (TextView) view.findViewById(R.id.price_text);
                    moduleItemHolder.tagFirst = (TextView) view.findViewById(R.id.tag_first);
                    moduleItemHolder.typeTag = (TextView) view.findViewById(R.id.type_tag);
                    moduleItemHolder.discountBadge = view.findViewById(R.id.img_hui);
                    moduleItemHolder.labelLayout = (RelativeLayout) view.findViewById(R.id.layout_label);
                    moduleItemHolder.priceUnit = (TextView) view.findViewById(R.id.price_unit);
                    // The holder is stored as the tag so a recycled row can skip these
                    // findViewById lookups.
                    view.setTag(moduleItemHolder);
                    break;
                case viewTypeHand:
                    view = LayoutInflater.from(context).inflate(R.layout.view_home_module_list_item_hand, parent, false);
                    handHouseHolder = new HandHouseHolder();
                    handHouseHolder.image = (ImageView) view.findViewById(R.id.module_list_image);
                    handHouseHolder.title = (TextView) view.findViewById(R.id.title_name);
                    handHouseHolder.priceText = (TextView) view.findViewById(R.id.price_text);
                    handHouseHolder.description1 = (TextView) view.findViewById(R.id.description1);
                    handHouseHolder.description2 = (TextView) view.findViewById(R.id.description2);
                    handHouseHolder.tagFirst = (TextView) view.findViewById(R.id.tag_first);
                    handHouseHolder.tagSecond = (TextView) view.findViewById(R.id.tag_second);
                    handHouseHolder.tagThree = (TextView) view.findViewById(R.id.tag_three);
                    handHouseHolder.tagLayout = (RelativeLayout) view.findViewById(R.id.layout_tag);
                    handHouseHolder.priceUnit = (TextView) view.findViewById(R.id.price_unit);
                    handHouseHolder.typeTag = (TextView) view.findViewById(R.id.type_tag);
                    handHouseHolder.labelLayout = (RelativeLayout) view.findViewById(R.id.layout_label);
                    view.setTag(handHouseHolder);
                    break;
                case viewTypeQ:
                    view = LayoutInflater.from(context).inflate(R.layout.item_q_house_list, parent, false);
                    // The constructor binds the fields through ButterKnife, so item_q_house_list
                    // must contain every id the holder binds.
                    viewHolder_hand_q = new ViewHolder_Hand_Q(view);
                    view.setTag(viewHolder_hand_q);
                    break;
            }
        } else {
            // A recycled view always comes from the pool for the same view type, so each cast
            // matches the holder created when that layout was inflated.
            switch (type) {
                case viewTypeModule:
                    moduleItemHolder = (ModuleItemHolder) view.getTag();
                    break;
                case viewTypeHand:
                    handHouseHolder = (HandHouseHolder) view.getTag();
                    break;
                case viewTypeQ:
                    viewHolder_hand_q = (ViewHolder_Hand_Q) view.getTag();
                    break;
            }
        }
        try {
            HouseListObject object = collects.get(position).getHouse();
            // The typeface is loaded from the asset each time a row is filled and is applied only
            // to price text.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "GeorgiaBoldItalic.ttf");
            switch (type) {
                // Flag 0 with a price other than "0" shows the price with the unit_price_centiare
                // unit. Flag 1 with such a price and a non-null total shows the total price. Every
                // other case hides the price view and shows the undetermined text as the unit.
                case viewTypeModule:
                    // 是否显示总价 0：显示单价 1：显示总价
                    if (object.getIsShowTotalPrice() != null && object.getIsShowTotalPrice() == 0 && object.getPrice() != null && !object.getPrice().equals("0")) {
                        moduleItemHolder.priceText.setVisibility(View.VISIBLE);
                        moduleItemHolder.priceUnit.setText(context.getResources().getString(R.string.unit_price_centiare));
                        moduleItemHolder.priceText.setText(object.getPrice().toString());
                        moduleItemHolder.priceText.setTypeface(typeface);
                    } else if (object.getIsShowTotalPrice() != null && object.getIsShowTotalPrice() == 1 && object.getPrice() != null && !object.getPrice().equals("0") && object.getTotalPrice() != null) {
                        moduleItemHolder.priceText.setVisibility(View.VISIBLE);
                        moduleItemHolder.priceUnit.setText(context.getResources().getString(R.string.unit_price_hand_house));
                        moduleItemHolder.priceText.setText(object.getTotalPrice().toString());
                        moduleItemHolder.priceText.setTypeface(typeface);
                    } else {
                        // Only the visibility and the unit text change here; the hidden price view
                        // keeps its old text.
                        moduleItemHolder.priceText.setVisibility(View.GONE);
                        moduleItemHolder.priceUnit.setText(context.getResources().getString(R.string.unit_price_undetermined));
                    }
                    // Null and empty cover names both reach the loader as a null URI for this
                    // image view; otherwise the name is appended to the fixed image host prefix.
                    if (object.getFm() != null && !object.getFm().equals("")) {
                        ImageLoader.getInstance().displayImage("http://img.example/" + object.getFm(), moduleItemHolder.image);
                    } else {
                        ImageLoader.getInstance().displayImage(null, moduleItemHolder.image);
                    }
                    moduleItemHolder.title.setText(object.getName() == null ? "" : object.getName());
                    // A null region or status name is shown as empty text.
                    moduleItemHolder.description1.setText((object.getRegionName() == null ? "" : object.getRegionName()) + "  " + (object.getHouseStatusName() == null ? "" : object.getHouseStatusName()));
                    // Each feature is followed by two spaces, so features "A" and "B" give "A  B
                    // "; a null feature list leaves the text empty.
                    String description2 = "";
                    if (object.getFeature() != null) {
                        for (int i = 0; i < object.getFeature().size(); i++) {
                            description2 = description2 + object.getFeature().get(i) + "  ";
                        }
                    }
                    moduleItemHolder.description2.setText(description2);
                    // The sale status tag is shown only for a non-null, non-empty name and is
                    // hidden otherwise, so a recycled row cannot keep an old tag.
                    if (object.getSaleStatusName() != null && !object.getSaleStatusName().equals("")) {
                        moduleItemHolder.typeTag.setVisibility(View.VISIBLE);
                        moduleItemHolder.typeTag.setText(object.getSaleStatusName());
                    } else {
                        moduleItemHolder.typeTag.setVisibility(View.GONE);
                    }
                    //0为第一种样式 1为第二种样式
                    if (object.getYhType() != null && object.getYhType() == 0 && object.getYhInfo() != null) {
                        moduleItemHolder.labelLayout.setVisibility(View.VISIBLE);
                        // Each style sets the badge background, the tag background and the tag
                        // text colour together, so a recycled row that switches style does not end
                        // up with a mix of both.
                        moduleItemHolder.discountBadge.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_label_hui_first));
                        moduleItemHolder.tagFirst.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_label_newhouse_first));
                        moduleItemHolder.tagFirst.setTextColor(context.getResources().getColor(R.color.label_new_house_first));
                        moduleItemHolder.tagFirst.setText(object.getYhInfo());

                    } else if (object.getYhType() != null && object.getYhType() == 1 && object.getYhInfo() != null) {
                        moduleItemHolder.labelLayout.setVisibility(View.VISIBLE);
                        moduleItemHolder.discountBadge.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_label_hui_second));
                        moduleItemHolder.tagFirst.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_label_newhouse_second));
                        moduleItemHolder.tagFirst.setTextColor(context.getResources().getColor(R.color.label_new_house_second));
                        moduleItemHolder.tagFirst.setText(object.getYhInfo());

                    } else {
                        // A null or unknown yhType, or a null yhInfo, hides the whole label
                        // layout, badge and first tag included.
                        moduleItemHolder.labelLayout.setVisibility(View.GONE);
                    }
                    break;
                case viewTypeHand:
                    handHouseHolder.title.setText(object.getName() == null ? "" : object.getName());
                    if (object.getFm() != null && !object.getFm().equals("")) {
                        ImageLoader.getInstance().displayImage("http://img.example/" + object.getFm(), handHouseHolder.image);
                    } else {
                        ImageLoader.getInstance().displayImage(null, handHouseHolder.image);
                    }
                    // Unlike the module branch, this branch never hides the price: a null, "0" or
                    // empty price puts the undetermined text into the price view itself.
                    if (object.getPrice() != null && !object.getPrice().toString().equals("0") && !object.getPrice().toString().equals("")) {
                        handHouseHolder.priceText.setTypeface(typeface);
                        handHouseHolder.priceText.setText(object.getPrice().toString());
                    } else {
                        handHouseHolder.priceText.setText(context.getResources().getString(R.string.unit_price_undetermined));
                    }
                    // Size, room count and hall count are joined with their unit strings, so size
                    // 90, 3 rooms and 2 halls give "90" + unit_square + "  3" + unit_room + "2" +
                    // unit_hall.
                    handHouseHolder.description1.setText(object.getHouseSize() + context.getResources().getString(R.string.unit_square) + "  "
                            + object.getRoom() + context.getResources().getString(R.string.unit_room) + object.getHall() + context.getResources().getString(R.string.unit_hall));
                    // The two spaces are added only after a region, so a null region leaves just
                    // the getXqName value, which is appended without a null check.
                    handHouseHolder.description2.setText((object.getRegionName() == null ? "" : object.getRegionName() + "  ") + object.getXqName());

                    // At most two features become tags here; the third tag is always hidden, even
                    // when more features exist.
                    if (object.getFeature() == null || (object.getFeature() != null && object.getFeature().size() < 1)) {
                        handHouseHolder.tagFirst.setVisibility(View.GONE);
                        handHouseHolder.tagSecond.setVisibility(View.GONE);
                        handHouseHolder.tagThree.setVisibility(View.GONE);
                    } else if (object.getFeature() != null && object.getFeature().size() == 1) {
                        handHouseHolder.tagFirst.setVisibility(View.VISIBLE);
                        handHouseHolder.tagFirst.setText(object.getFeature().get(0));
                        handHouseHolder.tagSecond.setVisibility(View.GONE);
                        handHouseHolder.tagThree.setVisibility(View.GONE);
                    } else if (object.getFeature() != null && object.getFeature().size() >= 2) {
                        handHouseHolder.tagFirst.setVisibility(View.VISIBLE);
                        handHouseHolder.tagFirst.setText(object.getFeature().get(0));
                        handHouseHolder.tagSecond.setVisibility(View.VISIBLE);
                        handHouseHolder.tagSecond.setText(object.getFeature().get(1));
                        handHouseHolder.tagThree.setVisibility(View.GONE);
                    }

                    // Type 2 shows a fixed tag text with the hand-house unit; type 3 shows the
                    // rent-mode name, if it has one, with the rent unit.
                    if (object.getType() == 2) {
                        handHouseHolder.typeTag.setVisibility(View.VISIBLE);
                        handHouseHolder.typeTag.setText(context.getResources().getString(R.string.state_hand_hosue));
                        handHouseHolder.priceUnit.setText(context.getResources().getString(R.string.unit_price_hand_house));
                    } else if (object.getType() == 3) {
                        if (object.getRentModeName() != null && !object.getRentModeName().equals("")) {
                            handHouseHolder.typeTag.setVisibility(View.VISIBLE);
                            handHouseHolder.typeTag.setText(object.getRentModeName());
                        } else {
                            handHouseHolder.typeTag.setVisibility(View.GONE);
                        }
                        handHouseHolder.priceUnit.setText(context.getResources().getString(R.string.unit_price_rent_house));
                    }
                    break;
                case viewTypeQ:
                    viewHolder_hand_q.title_name.setText(object.getName());
                    viewHolder_hand_q.price_text.setText(object.getPrice());
                    // Starts empty, so for types other than 4 and 5 the tag branch below hides all
                    // three tags and the unit text keeps whatever it held before.
                    List<String> feature = new ArrayList<>();
                    if (object.getType() == 4) {
                    viewHolder_hand_q.price_unit.setText(context.getResources().getString(R.string.unit_price_hand_house));
                        feature = object.getFeature();
                    } else if (object.getType() == 5) {
                    viewHolder_hand_q.price_unit.setText(context.getResources().getString(R.string.unit_price_rent_house));
                        feature = object.getFeature();
                    }
                    String desStr1 = "";
                    // The room count is always added, while size is added only when non-null and
                    // not "0", and region and area only when non-empty. For example, size 80, 2
                    // rooms, region R and no area give "80" + unit_square + "    2" + unit_room +
                    // "    R    ".
                    if (object.getHouseSize() != null && !object.getHouseSize().equals("0")) {
                        desStr1 = object.getHouseSize() + context.getResources().getString(R.string.unit_square)+"    ";
                    }
                    desStr1 +=object.getRoom() +context.getResources().getString(R.string.unit_room)+"    ";
                    if (object.getRegionName() != null && !object.getRegionName().equals("")) {
                        desStr1 += object.getRegionName()+"    ";
                    }
                    if (object.getAreaName() != null && !object.getAreaName().equals("")) {
                        desStr1 += object.getAreaName();
                    }
                    viewHolder_hand_q.description1.setText(desStr1);
                    // The update time is made a string by concatenation and handed to
                    // AppUtils.formatTimestamp with the yyyy-MM-dd pattern.
                    viewHolder_hand_q.updateTime.setText(AppUtils.formatTimestamp(object.getUpdateTime()+"","yyyy-MM-dd"));
                    // Shows one tag per feature, up to three; features past the third are not
                    // shown, and a null or empty list hides every tag.
                    if (feature != null&&feature.size() == 1) {
                        viewHolder_hand_q.tag_first.setVisibility(View.VISIBLE);
                        viewHolder_hand_q.tag_first.setText(feature.get(0));
                        viewHolder_hand_q.tag_second.setVisibility(View.GONE);
                        viewHolder_hand_q.tag_three.setVisibility(View.GONE);
                    } else if (feature != null&& feature.size() == 2) {
                        viewHolder_hand_q.tag_first.setVisibility(View.VISIBLE);
                        viewHolder_hand_q.tag_first.setText(feature.get(0));
                        viewHolder_hand_q.tag_second.setVisibility(View.VISIBLE);
                        viewHolder_hand_q.tag_second.setText(feature.get(1));
                        viewHolder_hand_q.tag_three.setVisibility(View.GONE);
                    } else if (feature != null && feature.size() >= 3) {
                        viewHolder_hand_q.tag_first.setVisibility(View.VISIBLE);
                        viewHolder_hand_q.tag_first.setText(feature.get(0));
                        viewHolder_hand_q.tag_second.setVisibility(View.VISIBLE);
                        viewHolder_hand_q.tag_second.setText(feature.get(1));
                        viewHolder_hand_q.tag_three.setVisibility(View.VISIBLE);
                        viewHolder_hand_q.tag_three.setText(feature.get(2));
                    } else {
                        viewHolder_hand_q.tag_first.setVisibility(View.GONE);
                        viewHolder_hand_q.tag_second.setVisibility(View.GONE);
                        viewHolder_hand_q.tag_three.setVisibility(View.GONE);
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception while the views are filled is only logged, so the row is returned with
            // whatever views were set before the exception.
            Log.e("ee",e.toString());
        }
        return view;
    }

    /**
     * Holds the views of the module layout found in getView; the outer adapter reads and writes
     * these private fields directly.
     */
    public static class ModuleItemHolder {
        private ImageView image;
        private TextView title;
        private TextView description1;
        private TextView description2;
        private TextView tagFirst;
        private TextView priceText;
        private TextView typeTag;
        private TextView priceUnit;
        private RelativeLayout labelLayout;
        private View discountBadge;


    }

    /**
     * Holder for the hand layout, filled by findViewById in getView and read back from the row tag
     * when the row is reused.
     */
    public static class HandHouseHolder {
        private ImageView image;
        private TextView title;
        private TextView description1;
        private TextView description2;
        private TextView tagFirst;
        private TextView priceText;
        private TextView tagSecond;
        private TextView tagThree;
        private RelativeLayout tagLayout;
        private TextView priceUnit;
        private TextView typeTag;
        private RelativeLayout labelLayout;

    }

    /**
     * The fields are not private because ButterKnife's generated binding assigns them directly;
     * the constructor's bind call fills all eight from the row view.
     */
    public static class ViewHolder_Hand_Q {
        @BindView(R.id.title_name)
        TextView title_name;
        @BindView(R.id.price_text)
        TextView price_text;
        @BindView(R.id.price_unit)
        TextView price_unit;
        @BindView(R.id.description1)
        TextView description1;
        @BindView(R.id.tag_first)
        TextView tag_first;
        @BindView(R.id.tag_second)
        TextView tag_second;
        @BindView(R.id.tag_three)
        TextView tag_three;
        @BindView(R.id.updateTime)
        TextView updateTime;

        public ViewHolder_Hand_Q(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
