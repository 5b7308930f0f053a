/*
 * Adapts a list of price quotations to list rows inflated from the price layout, caching the four
 * text views in a ViewHolder kept in each row's tag. Each bind writes the item's title, price
 * string, market and send date into that row.
 */
package cn.com.midelia.dangyuan.sy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.midelia.dangyuan.R;
import cn.com.midelia.dangyuan.protocol.business.QuotationItemProtocol;

import java.util.List;

public class SYBusinessPriceAdapter extends BaseAdapter
{
    
    private Context context;
    
    /**
     * Held as given and must be non-null, since getCount and getView read it directly.
     */
    private List<QuotationItemProtocol> data;
    
    private LayoutInflater layoutInflater;
    
    public SYBusinessPriceAdapter(Context context, List<QuotationItemProtocol> data)
    {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.data = data;
        
    }
    
    @Override
    public int getCount()
    {
        return data.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // The position is used as the id.
        return position;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        final QuotationItemProtocol item = data.get(position);
        ViewHolder viewholder;
        // Inflation and view lookups run only for a fresh row; a recycled row gets its holder back
        // from its tag.
        if (view == null)
        {
            view = layoutInflater.inflate(R.layout.sy_businesscountryside_price, null);
            viewholder = new ViewHolder();
            viewholder.goodsName =
                    (TextView)view.findViewById(R.id.business_price_goodsname);
            viewholder.goodsPrice =
                    (TextView)view.findViewById(R.id.business_price_goodsprice);
            viewholder.goodsMarkets =
                    (TextView)view.findViewById(R.id.business_price_goodsmarket);
            viewholder.goodsDate =
                    (TextView)view.findViewById(R.id.business_price_goodsdate);
            view.setTag(viewholder);
        }
        else
        {
            viewholder = (ViewHolder)view.getTag();
        }
        // All four fields are written on every bind so a recycled row never keeps text from its
        // earlier item.
        viewholder.goodsDate.setText(item.getSendDate());
        viewholder.goodsMarkets.setText(item.getMarket());
        viewholder.goodsName.setText(item.getTitle());
        viewholder.goodsPrice.setText(item.getPriceString());
        return view;
    }
    
    public class ViewHolder
    {
        public TextView goodsName;
        public TextView goodsPrice;
        public TextView goodsMarkets;
        public TextView goodsDate;
    }
}
