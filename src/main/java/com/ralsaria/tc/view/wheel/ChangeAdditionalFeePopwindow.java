/*
 * A popup that shows WheelItem values in a single-choice list and reports the checked one. datas
 * backs the adapter, so changeData() edits it in place and notifies the adapter rather than
 * building a new one; the constructor calls it once with the initial list. Pressing OK passes the
 * checked item to the listener, and either button then closes the popup.
 */
package com.ralsaria.tc.view.wheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralsaria.tc.passenger.R;
import com.ralsaria.tc.passenger.entity.WheelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 附加费选择弹窗：单选列表显示各项（WheelItem.toString()），确定时把选中项交给监听器，取消关闭弹窗
 */
public class ChangeAdditionalFeePopwindow extends PopupWindow implements View.OnClickListener {

    /**
     * The adapter holds this list by reference, so it must be cleared and refilled, never
     * reassigned; otherwise the adapter keeps showing the old list.
     */
    private List<WheelItem> datas = new ArrayList<WheelItem>();
    private ArrayAdapter<WheelItem> adapter;
    private ListView listView;
    private View okBtn;
    private View cancelBtn;
    private OnAddressCListener onAddressCListener;

    public ChangeAdditionalFeePopwindow(Context context, List<WheelItem> list) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_additional_fee, null);
        listView = (ListView) view.findViewById(R.id.popwindow_additional_fee_list);
        okBtn = view.findViewById(R.id.popwindow_additional_fee_ok);
        cancelBtn = view.findViewById(R.id.popwindow_additional_fee_cancel);
        adapter = new ArrayAdapter<WheelItem>(context, android.R.layout.simple_list_item_single_choice, datas);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        changeData(list);
    }

    /**
     * 替换数据，并选中第一项
     */
    public void changeData(List<WheelItem> list) {
        datas.clear();
        datas.addAll(list);
        adapter.notifyDataSetChanged();
        if (datas.size() > 0) {
            // Every data change resets the choice to the first row, so the previous selection is
            // lost.
            listView.setItemChecked(0, true);
            listView.setSelection(0);
        }
    }

    public void setAddresskListener(OnAddressCListener onAddressCListener) {
        this.onAddressCListener = onAddressCListener;
    }

    @Override
    public void onClick(View v) {
        if (v == okBtn) {
            // The checked position indexes datas, which matches the adapter's row order.
            onAddressCListener.onClick(datas.get(listView.getCheckedItemPosition()));
        }
        // Runs for both buttons, so OK reports the item first and then closes, while cancel just
        // closes.
        dismiss();
    }

    public interface OnAddressCListener {
        void onClick(WheelItem item);
    }
}
