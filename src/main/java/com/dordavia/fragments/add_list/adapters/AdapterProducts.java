/*
 * Lists product search results as RecyclerView rows showing a name, price, mall name and image,
 * plus an add-to-list button. Each bind gives the row holder its product and the adapter's current
 * keyword. The row is then redrawn from the product and from a per-part-number state kept in
 * LocalManager's shared map. Tapping the add image builds a one-product RequestAddProductTolist
 * from LocalManager's user, mall and selected list. It passes that request, the row position and
 * this adapter to the SelectItemClickListener.
 */
package com.dordavia.fragments.add_list.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dordavia.R;
import com.dordavia.data_objects.LocalManager;
import com.dordavia.data_objects.request.RequestAddProductTolist;
import com.dordavia.data_objects.response.ResponseMultipleProductSearch;
import com.dordavia.fragments.add_list.FragmentSelectItems;
import com.dordavia.util.RelayImageLoader;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AdapterProducts extends RecyclerView.Adapter<AdapterProducts.ViewHolder> {

  private LayoutInflater inflater;
  private List<ResponseMultipleProductSearch.Products> products;
  private Activity activity;
  private FragmentSelectItems.SelectItemClickListener selectItemClickListener;
  /**
   * Search keyword sent with each add request; setKeyword affects only rows bound afterwards,
   * since each holder copies it in bind.
   */
  private String keyword;


  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  public AdapterProducts(Activity activity, List<ResponseMultipleProductSearch.Products> products, FragmentSelectItems.SelectItemClickListener selectItemClickListener) {
    this.inflater = activity.getLayoutInflater();
    this.activity = activity;
    this.products = products;
    this.selectItemClickListener = selectItemClickListener;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = inflater.inflate(R.layout.item_products, parent, false);
    return new ViewHolder(v, selectItemClickListener);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // bind must run before updateViews, which reads the item just stored.
    holder.bind(products.get(position),keyword);
    holder.updateViews();

  }

  @Override
  public int getItemCount() {
    // A null list counts as zero rows.
    return products == null ? 0 : products.size();
  }

  /**
   * Inner, not static, so onAddProductClicked can hand the enclosing adapter to the listener.
   */
  public class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_msg)
    TextView tvMsg;
    @BindView(R.id.iv_item)
    ImageView ivItem;
    @BindView(R.id.iv_product_item)
    ImageView ivProductItem;
    @BindView(R.id.tv_product_price)
    TextView tvProductPrice;
    @BindView(R.id.tv_product_name)
    TextView tvProductName;
    @BindView(R.id.tv_minus)
    TextView tvMinus;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.ll_quantity)
    LinearLayout llQuantity;
    @BindView(R.id.tv_mallName)
    TextView tvMallName;
    ResponseMultipleProductSearch.Products item;
    private String keyword;

    FragmentSelectItems.SelectItemClickListener listener;

    ViewHolder(View itemView, FragmentSelectItems.SelectItemClickListener listener) {
      super(itemView);
      this.listener = listener;
      ButterKnife.bind(this, itemView);
    }

    /**
     * Runs on every rebind, so a recycled holder refers to the product at its newest bound
     * position.
     */
    private void bind(ResponseMultipleProductSearch.Products item, String keyword) {
      this.item = item;
      this.keyword = keyword;
    }

    @OnClick(R.id.iv_item)
    public void onAddProductClicked() {

      // One product line carrying the part number and the keyword that was current when this row
      // was bound.
      RequestAddProductTolist.ProductList product = new RequestAddProductTolist.ProductList(item.getPartNumber(), keyword);
      List<RequestAddProductTolist.ProductList> products = new ArrayList<>();
      products.add(product);

      RequestAddProductTolist requestAddProductTolist = new RequestAddProductTolist();
      requestAddProductTolist.setProductList(products);
      requestAddProductTolist.setUserId(LocalManager.getInstance().getUserID());
      // getMall() is dereferenced directly, so a mall must already be set in LocalManager when
      // this click happens.
      requestAddProductTolist.setSellerId(LocalManager.getInstance().getMall().getMallId());
      requestAddProductTolist.setListName(LocalManager.getInstance().getSelectedList());


      // getAdapterPosition gives the holder's current position, which can differ from the bound
      // one if the list changed since.
      listener.onAddProduct(requestAddProductTolist, getAdapterPosition(), AdapterProducts.this);
    }

    @OnClick(R.id.tv_minus)
    public void onTvMinusClicked() {
      Timber.d("minus clicked");
    }

    @OnClick(R.id.ll_quantity)
    public void onLlQuantityClicked() {
    }

    @OnClick(R.id.tv_add)
    public void onTvAddClicked() {
      Timber.d("add clicked");
    }

    public void updateViews() {

      // When the name is empty the view keeps whatever text it already holds; the mall name below
      // follows the same rule.
      if (!TextUtils.isEmpty(item.getName())) {
        tvProductName.setText(item.getName());
      }

      // The shared map is keyed by part number, so every row for the same part reads one state
      // object; a part seen for the first time gets a fresh AddToListState stored in the map, so
      // later rebinds find that same object.
      LocalManager.AddToListState toListState = (LocalManager.AddToListState) LocalManager.getInstance().getAddItemToListProductStateMap().get(item.getPartNumber());
      if(toListState == null) {
        toListState = new LocalManager.AddToListState();
        LocalManager.getInstance().getAddItemToListProductStateMap().put(item.getPartNumber(), toListState);
      }

      // show the add-to-list state on the add button and message
      switch (toListState.getState()) {
        case 0:
          tvMsg.setVisibility(View.INVISIBLE);
          ivItem.setImageResource(R.drawable.item_add);
          break;
        case 1:
          tvMsg.setVisibility(View.INVISIBLE);
          ivItem.setImageResource(R.drawable.item_add_sel);
          break;
        // Only state 2 shows the message, while states 1 and 2 share the selected icon; any value
        // outside 0 to 3 leaves the row's previous icon and message visibility in place.
        case 2:
          tvMsg.setVisibility(View.VISIBLE);
          ivItem.setImageResource(R.drawable.item_add_sel);
          break;
        case 3:
          tvMsg.setVisibility(View.INVISIBLE);
          ivItem.setImageResource(R.drawable.item_added);
          break;
        default:
          break;
      }

      // The image loads only when a URL is present. Otherwise ivProductItem is cleared.
      if (item.getLargeImageBean() != null && item.getLargeImageBean().getUrl() != null) {
        String thumbnailUrl = item.getLargeImageBean().getUrl();

        RelayImageLoader.loadCircleImage(tvProductName.getContext(), thumbnailUrl, ivProductItem);
      } else {
        ivProductItem.setImageDrawable(null);
      }

      // The sale price is concatenated as-is after a dollar sign, with no rounding or formatting,
      // so a value that prints as 4.5 shows as "$4.5".
      tvProductPrice.setText("$" + item.getSalePrice());

      if (!TextUtils.isEmpty(item.getMallName())) {
        tvMallName.setText(item.getMallName());
      }
    }
  }
}
