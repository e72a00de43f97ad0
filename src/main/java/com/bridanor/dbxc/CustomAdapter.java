/*
 * Backs a ListView with an in-memory list of TransferList records. addItem builds a record from
 * eight strings and appends it, clearAll empties the list, and getView binds the record at a
 * position to eight TextViews of an inflated or recycled row. Neither addItem nor clearAll calls
 * notifyDataSetChanged, so callers must do that to refresh the ListView. noData hides one layout
 * and shows another, both taken from the row bound last.
 */
package com.bridanor.dbxc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {
    private LinearLayout ListLayout, NoLayout;

    private ArrayList<TransferList> arrayList = new ArrayList<>();

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id refers to whatever record sits at that index
        // after clearAll and new adds.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();

        // Inflates only when the ListView offers no recycled row; attachToRoot is false because
        // the ListView adds the row itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_item, parent, false);
        }

        // These two fields are set only here and point at the row bound last. Until getView has
        // run once, noData does nothing.
        ListLayout = convertView.findViewById(R.id.transfer_list);
        NoLayout = convertView.findViewById(R.id.transfer_nodata);

        final TextView dealDate = convertView.findViewById(R.id.dealDate);
        final TextView dealType = convertView.findViewById(R.id.dealType);
        final TextView dealHash = convertView.findViewById(R.id.hash);
        final TextView wallet_addr = convertView.findViewById(R.id.wallet_addr);
        final TextView from_user = convertView.findViewById(R.id.from_user);
        final TextView to_user = convertView.findViewById(R.id.to_user);
        final TextView memo = convertView.findViewById(R.id.memo);
        final TextView coin = convertView.findViewById(R.id.coin);

        // position must be below getCount(); the list is read directly with no bounds check of its
        // own.
        TransferList listViewItem = arrayList.get(position);

        dealDate.setText(listViewItem.getDealDate());
        dealType.setText(listViewItem.getDealType());
        dealHash.setText(listViewItem.getDealHash());
        wallet_addr.setText(listViewItem.getWalletAddr());
        from_user.setText(listViewItem.getDealFrom());
        to_user.setText(listViewItem.getDealTo());
        memo.setText(listViewItem.getDealMemo());
        coin.setText(listViewItem.getDealCoin());

        return convertView;
    }

    /**
     * Arguments are stored in order as date, type, hash, wallet address, sender, receiver, memo
     * and coin text, matching the TextViews getView fills.
     */
    public void addItem(String date, String type, String hash, String addr, String from, String to, String memo, String coin) {
        TransferList item = new TransferList();

        item.setDealDate(date);
        item.setDealType(type);
        item.setDealHash(hash);
        item.setWalletAddr(addr);
        item.setDealFrom(from);
        item.setDealTo(to);
        item.setDealMemo(memo);
        item.setDealCoin(coin);

        arrayList.add(item);
    }

    public void noData() {
        if (ListLayout == null || NoLayout == null) return;
        ListLayout.setVisibility(View.GONE);
        NoLayout.setVisibility(View.VISIBLE);
    }

    public void clearAll() {
        arrayList.clear();
    }
}
