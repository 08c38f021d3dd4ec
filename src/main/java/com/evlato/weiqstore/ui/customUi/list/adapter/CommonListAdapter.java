/*
 * Turns a list of CommonData items into list-view rows, choosing a layout by each item's type:
 * section header, editable input, label with thumbnail, label with image grid, host for a
 * caller-supplied view, or by default a label-and-content row with optional arrow and icons.
 * getView inflates the chosen layout, hands it to the matching bind method, then applies the
 * item's background resource. Image taps in the thumbnail and grid rows end in showBigImage, which
 * lays a full-screen panel over the hosting Activity. Click handlers, text watchers and sub-views
 * come from the items themselves; the adapter wires them onto fresh views.
 */
package com.evlato.weiqstore.ui.customUi.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.ImageDisplayManager;
import com.evlato.weiqstore.model.common.CommonData;
import com.evlato.weiqstore.ui.customUi.gridViews.ExpandableGridView;
import com.evlato.weiqstore.ui.customUi.gridViews.adapters.NineGridImageAdapter;
import com.evlato.weiqstore.ui.customUi.panel.BigImagePanel;

import java.util.List;

/**
 * Picks among six layout ids per row; ArrayAdapter's single resource id plays no part in the
 * overridden getView.
 */
public class CommonListAdapter extends ArrayAdapter<CommonData> {
    /**
     * Used for inflation and resources, and cast to Activity in showBigImage, so image taps need
     * an Activity context.
     */
    private Context context;
    /**
     * Each of these ids is the caller's value, or a built-in layout when the caller passed 0.
     */
    private int commonLayoutId;
    private int sectionLayoutId;
    private int inputLayoutId;
    private int textImageLayoutId;
    private int imageGroupLayoutId;
    /**
     * Host layout for LAYOUT_TYPE rows; unlike the others the caller cannot choose it.
     */
    private int containerLayoutId;

    /**
     * The list also passed to the super constructor; getView indexes it directly, so position must
     * be below its size.
     */
    private List<CommonData> data;

    public CommonListAdapter(Context context, List<CommonData> data, int commonLayoutId, int sectionLayoutId, int inputLayoutId, int textImageLayoutId, int imageGroupLayoutId) {
        // The super call gets the caller's commonLayoutId unchanged, even 0; the substitution
        // below affects only this class's fields.
        super(context, commonLayoutId, data);
        this.context = context;
        this.data = data;

        // For example, passing 0 for every layout id gives list_item_common,
        // list_item_section_with_text, list_item_input, list_item_text_image_arrow and
        // list_item_image_group.
        if (commonLayoutId == 0) {
            this.commonLayoutId = R.layout.list_item_common;
        } else {
            this.commonLayoutId = commonLayoutId;
        }

        if (sectionLayoutId == 0) {
            this.sectionLayoutId = R.layout.list_item_section_with_text;
        } else {
            this.sectionLayoutId = sectionLayoutId;
        }

        if (inputLayoutId == 0) {
            this.inputLayoutId = R.layout.list_item_input;
        } else {
            this.inputLayoutId = inputLayoutId;
        }

        if (textImageLayoutId == 0) {
            this.textImageLayoutId = R.layout.list_item_text_image_arrow;
        } else {
            this.textImageLayoutId = textImageLayoutId;
        }

        if (imageGroupLayoutId == 0) {
            this.imageGroupLayoutId = R.layout.list_item_image_group;
        } else {
            this.imageGroupLayoutId = imageGroupLayoutId;
        }

        this.containerLayoutId = R.layout.list_item_with_layout;
    }

    /**
     * Inflates a new row on every call and leaves convertView unused, so each bind method works on
     * an untouched layout and never has to reset state left by another item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final CommonData data = this.data.get(position);
        View rowView;
        // Any type not listed below falls through to the default text-and-arrow row.
        switch (data.type) {
            case CommonData.SECTION_TYPE:
                rowView = inflater.inflate(sectionLayoutId, parent, false);
                TextView tvContent = (TextView) rowView.findViewById(R.id.tvContent);
                // content must be non-null here; an empty string hides the text view, anything
                // else is rendered as HTML.
                if (!data.content.equals("")) {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(Html.fromHtml(data.content));
                } else {
                    tvContent.setVisibility(View.GONE);
                }
                // Section rows get no click or long-click handler and are not long-clickable.
                rowView.setOnClickListener(null);
                rowView.setOnLongClickListener(null);
                rowView.setLongClickable(false);
                break;
            case CommonData.INPUT_TYPE:
                rowView = inflater.inflate(inputLayoutId, parent, false);
                bindInput(rowView, data);
                break;
            case CommonData.IMAGE_TYPE:
                rowView = inflater.inflate(textImageLayoutId, parent, false);
                bindImageArrow(rowView, data);
                break;
            case CommonData.IMAGE_GROUP_TYPE:
                rowView = inflater.inflate(imageGroupLayoutId, parent, false);
                bindImageGroup(rowView, data);
                break;
            case CommonData.LAYOUT_TYPE:
                rowView = inflater.inflate(containerLayoutId, parent, false);
                ViewGroup container = (ViewGroup) rowView.findViewById(R.id.container);
                // With a null subView the row is just an empty container.
                if (data.subView != null) {
                    boolean first = data.subView.getParent() == null; // only its first row tells the list, or each row would bind another
                    if (data.subView.getParent() != null) {
                        ((ViewGroup) data.subView.getParent()).removeView(data.subView);//先判断subView是否已经有父布局，如果有就要先移除，再添加到想要添加的布局
                    }
                    // A view may have only one parent and addView throws IllegalStateException
                    // otherwise; the removal above lets the same subView move from an older row
                    // into each freshly inflated one.
                    container.addView(data.subView);
                    if (first) {
                        notifyDataSetChanged();
                    }
                }
                break;
            default:
                rowView = inflater.inflate(commonLayoutId, parent, false);
                bindTextArrow(rowView, data);
                break;
        }

        // 0 keeps the inflated layout's background; any other value is a drawable resource id.
        if (data.bg != 0) {
            rowView.setBackgroundResource(data.bg);
        }

        return rowView;
    }

    /**
     * Fills the grid from imageDataList. A tapped item opens its bmiddle image through
     * showBigImage unless it carries its own clicListener, which then receives the tap instead.
     */
    private void bindImageGroup(View convertView, CommonData data) {
        TextView tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
        tvLabel.setText(data.label);

        ExpandableGridView gridView = (ExpandableGridView) convertView.findViewById(R.id.gridView);
        gridView.setVisibility(View.VISIBLE);

        // Final so the click listener can look items up by the tapped position in the same adapter
        // the grid shows.
        final NineGridImageAdapter adapter = new NineGridImageAdapter(context, R.layout.image_loader, data.imageDataList);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports the tap to the GrowingIO agent before the row's own handling.
                VdsAgent.onItemClick(this, parent, view, position, id);
                if (adapter.getImageItem(position).clicListener == null) {
                    showBigImage(adapter.getImageItem(position).bmiddle);
                } else {
                    adapter.getImageItem(position).clicListener.onClick(view);
                }
            }
        });

        gridView.setAdapter(adapter);
    }


    /**
     * Shows the thumbnail URL in the row and opens the larger bmiddle URL on tap; data.imageData
     * must be non-null.
     */
    private void bindImageArrow(View convertView, final CommonData data) {
        TextView tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
        tvLabel.setText(data.label);

        ImageView ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
        ImageDisplayManager.getInstance().displayImage(data.imageData.thumbnail, ivImage, 0, 0);

        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showBigImage(data.imageData.bmiddle);
            }
        });

        ImageView ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
        // enble shows the arrow when true and removes it from layout (GONE) when false.
        if (data.enble) {
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            ivArrow.setVisibility(View.GONE);
        }
    }

    /**
     * label, content and hint are all parsed as HTML.
     */
    private void bindInput(View convertView, CommonData data) {
        TextView tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
        EditText tvContent = (EditText) convertView.findViewById(R.id.tvContent);

        tvLabel.setText(Html.fromHtml(data.label));
        tvContent.setText(Html.fromHtml(data.content));
        tvContent.setHint(Html.fromHtml(data.hint));
        // Attached after setText, so filling in the initial content does not fire the watcher;
        // only later edits do.
        if (data.textWatcher != null) {
            tvContent.addTextChangedListener(data.textWatcher);
        }
    }


    private void bindTextArrow(View convertView, CommonData data) {
        TextView tvLabel = (TextView) convertView.findViewById(R.id.tvLabel);
        TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);

        // linkType styles the content as a link: colour wqC plus underline.
        if (data.linkType) {
            tvContent.setTextColor(context.getResources().getColor(R.color.wqC));
            // adds the underline flag to the paint's other flags.
            tvContent.getPaint().setFlags(tvContent.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        // A null label hides the label view; otherwise it is rendered as HTML.
        if (data.label == null) {
            tvLabel.setVisibility(View.GONE);
        } else {
            tvLabel.setText(Html.fromHtml(data.label));
        }

        if (tvContent != null) {
            tvContent.setText(Html.fromHtml(data.content));
        }

        // Runs after the HTML text is set, so a non-null spanContent wins; e.g. content "a" with
        // spanContent "b" shows "b".
        if (data.spanContent != null) {
            tvContent.setText(data.spanContent);
        }

        ImageView ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
        // The arrow view is optional in the layout; arrowId 0 keeps the image the layout declares.
        if (ivArrow != null) {
            if (data.enble) {
                ivArrow.setVisibility(View.VISIBLE);
            } else {
                ivArrow.setVisibility(View.GONE);

            }
            if (data.arrowId != 0) {
                ivArrow.setImageResource(data.arrowId);
            }
        }

        if (data.textClickListener != null) {
            tvContent.setOnClickListener(data.textClickListener);
        }

        // Icons are touched only for positive resource ids; otherwise they stay as the layout
        // defines them.
        if (data.icon1 > 0) {
            ImageView icon1 = (ImageView) convertView.findViewById(R.id.icon1);
            icon1.setImageResource(data.icon1);
            icon1.setVisibility(View.VISIBLE);
            if (data.icon1ClickListener != null) {
                icon1.setOnClickListener(data.icon1ClickListener);
            }
        }

        if (data.icon2 > 0) {
            ImageView icon2 = (ImageView) convertView.findViewById(R.id.icon2);
            icon2.setImageResource(data.icon2);
            icon2.setVisibility(View.VISIBLE);
            if (data.icon2ClickListener != null) {
                icon2.setOnClickListener(data.icon2ClickListener);
            }
        }
    }

    /**
     * Adds a BigImagePanel over the Activity's whole content area, loads url into it, and removes
     * it again on any tap on the panel.
     */
    public void showBigImage(String url) {
        final BigImagePanel panel = new BigImagePanel(context);
        ((Activity) context).addContentView(panel,
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        panel.loadImage(url);
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                panel.removeFromParent();
            }
        });
    }
}
