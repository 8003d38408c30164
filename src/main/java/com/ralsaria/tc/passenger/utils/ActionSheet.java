/*
 * Builds and shows a dialog anchored at the bottom of the screen, with a title, a list of text
 * options that each have their own click handler, and a cancel row. DialogBuilder collects the
 * settings and options. create() inflates the action_sheet layout, fills in the title and cancel
 * views, and inflates one action_sheet_item per option in the order they were added. It then shows
 * the dialog and wraps it in an ActionSheet that only offers dismiss(). The listeners are not tied
 * to dismissal, so a handler that wants the sheet closed must call dismiss() on the returned
 * ActionSheet.
 */
package com.ralsaria.tc.passenger.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsaria.tc.passenger.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单，由 DialogBuilder 构建，create() 时显示
 */
public class ActionSheet {

    /**
     * Held only so that dismiss() can close the dialog that create() already showed.
     */
    private Dialog dialog;

    private ActionSheet(Dialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class DialogBuilder {

        private Context context;
        private String title;
        private String cancel;
        private int titleTextColor = Color.GRAY;
        private int cancelTextColor = Color.GRAY;
        private int sheetTextColor = Color.BLACK;
        /**
         * sheetTexts and sheetListeners are parallel lists. addSheet appends to both or to
         * neither, so index i in one list always matches index i in the other.
         */
        private List<String> sheetTexts = new ArrayList<String>();
        private List<View.OnClickListener> sheetListeners = new ArrayList<View.OnClickListener>();
        /**
         * May stay null; tapping the cancel row then does nothing.
         */
        private View.OnClickListener cancelListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogBuilder setCancel(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public DialogBuilder setTitleTextColor(int color) {
            this.titleTextColor = color;
            return this;
        }

        public DialogBuilder setCancelTextColor(int color) {
            this.cancelTextColor = color;
            return this;
        }

        public DialogBuilder setSheetTextColor(int color) {
            this.sheetTextColor = color;
            return this;
        }

        /**
         * visible为false的选项不显示
         */
        public DialogBuilder addSheet(String text, View.OnClickListener listener, boolean visible) {
            // Hidden options take no slot. With three options where the second is hidden, the
            // sheet shows two rows and each listener still sits beside its own text.
            if (visible) {
                sheetTexts.add(text);
                sheetListeners.add(listener);
            }
            return this;
        }

        public DialogBuilder addCancelListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * 构建并显示
         */
        public ActionSheet create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated without a parent, so the root's own layout params are dropped and the
            // window size set below decides the sheet's width.
            View view = inflater.inflate(R.layout.action_sheet, null);
            TextView titleTv = (TextView) view.findViewById(R.id.action_sheet_title);
            titleTv.setText(title);
            titleTv.setTextColor(titleTextColor);
            TextView cancelTv = (TextView) view.findViewById(R.id.action_sheet_cancel);
            cancelTv.setText(cancel);
            cancelTv.setTextColor(cancelTextColor);
            cancelTv.setOnClickListener(cancelListener);
            LinearLayout items = (LinearLayout) view.findViewById(R.id.action_sheet_items);
            for (int i = 0; i < sheetTexts.size(); i++) {
                // Passing items as the parent with attachToRoot false keeps the item's layout
                // params; addView then attaches the row.
                TextView item = (TextView) inflater.inflate(R.layout.action_sheet_item, items, false);
                item.setText(sheetTexts.get(i));
                item.setTextColor(sheetTextColor);
                // Listener i goes with text i because addSheet filled both lists together.
                item.setOnClickListener(sheetListeners.get(i));
                items.addView(item);
            }

            Dialog dialog = new Dialog(context);
            // Must come before setContentView, because a window feature cannot be requested once
            // content has been set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            // A transparent window background lets the layout draw its own background instead of
            // the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Pins the window to the bottom edge; the next line makes it full width, with its
            // height fitting the content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The dialog is shown here, so create() both builds and displays it, and each further
            // call shows a separate new dialog.
            dialog.show();
            return new ActionSheet(dialog);
        }
    }
}
