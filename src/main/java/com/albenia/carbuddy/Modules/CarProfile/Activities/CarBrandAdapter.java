/*
 * Binds a list of brand records to the rows of a list view. Each row shows the brand's name, and
 * tapping the row's layout opens SelectCarModelActivity with that name. Rows are inflated once and
 * then reused through a ViewHolder kept in the view's tag.
 */
package com.albenia.carbuddy.Modules.CarProfile.Activities;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albenia.carbuddy.Modules.CarProfile.Pojo.CarBrandResponseCalss;
import com.albenia.carbuddy.Modules.Utility.AppConstants;
import com.albenia.dealer.noveltyHyundai.R;

import java.util.List;

public class CarBrandAdapter extends BaseAdapter
{

  private List<CarBrandResponseCalss> brands;
  private Context context;
  /**
   * Static, so every adapter shares one inflater, and each constructor call replaces it with one
   * from the newest context.
   */
  static LayoutInflater inflater = null;

  public CarBrandAdapter(Context context, List<CarBrandResponseCalss> brands)
  {
    this.context = context;
    this.brands = brands;
    inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount()
  {
    return brands.size();
  }

  @Override
  public Object getItem(int position)
  {
    // Returns the position itself rather than the brand record, so callers get an Integer back.
    return position;
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @Override
  public View getView(final int position, View view, ViewGroup parent)
  {
    ViewHolder mHolder;
    // A new row is inflated only when no recycled view is given; recycled rows reuse the holder
    // stored in their tag.
    if (view == null)
    {
      mHolder = new ViewHolder();
      view = inflater.inflate(R.layout.post_enquiry_select_car_item, null);
      mHolder.title = (TextView) view.findViewById(R.id.post_enquiry_select_car_item);
      mHolder.modalLayout = (LinearLayout) view.findViewById(R.id.postEnquirySelectCarModalLayout);
      view.setTag(mHolder);
    }
    else
    {
      mHolder = (ViewHolder) view.getTag();
    }

    if(brands!=null) {
      mHolder.title.setText(brands.get(position).getName());
      // The listener is set again on every bind because rows are recycled; the captured position
      // makes a tap open the brand the row shows now, not the one it first held.
      mHolder.modalLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent carSelectIntent = new Intent(context, SelectCarModelActivity.class);
          carSelectIntent.putExtra(AppConstants.brandsKey, brands.get(position).getName());
          context.startActivity(carSelectIntent);
        }
      });
    }

    return view;
  }

  public class ViewHolder
  {
    TextView title;
    LinearLayout modalLayout;
  }
}
