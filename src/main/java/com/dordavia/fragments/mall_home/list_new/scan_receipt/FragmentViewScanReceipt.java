/*
 * Shows an existing list's receipt images read-only. onCreateView reads the "Receipt_Urls" string
 * list from the arguments and reuses the scan screen's layout with the name field and submit
 * button hidden. The inner Adapter draws each URL as a thumbnail in a three-column grid, and
 * tapping one opens ScanReceiptFullImage with that URL. No add placeholder is inserted, so each
 * cell is a receipt.
 */
package com.dordavia.fragments.mall_home.list_new.scan_receipt;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.dordavia.R;
import com.dordavia.fragments.BaseFragment;
import com.dordavia.malls.AddFragments;
import com.dordavia.malls.NoDrawerActivity;
import com.dordavia.util.AppUtil;
import com.dordavia.util.RelayImageLoader;

import java.util.ArrayList;

public class FragmentViewScanReceipt extends BaseFragment implements View.OnClickListener {


    Adapter adapter;
    private View       view;
    private EditText   etListName;
    private RecyclerView recyclerView;
    /**
     * Stays empty unless the arguments carry Receipt_Urls, in which case it is replaced by that
     * list.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageUrls.clear();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setScreenName("View Scan Receipt List");
        view = inflater.inflate(R.layout.fragment_scan_reciept, container, false);
        Bundle args = getArguments();
        if(args!= null) {
            if (args.containsKey("Receipt_Urls")) {
                imageUrls = args.getStringArrayList("Receipt_Urls");
            }
        }
        onSlideComplete();
        return view;
    }

    /**
     * Casting the host to NoDrawerActivity means this fragment must be shown in that activity; any
     * other host throws ClassCastException.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((NoDrawerActivity) getActivity()).showTitle("Receipts");
    }


    /**
     * Looks up views from the inflated layout, so it must run after view is assigned; it hides the
     * name field and submit button and sets up the grid.
     */
    private void onSlideComplete() {
        etListName = (EditText) view.findViewById(R.id.etListName);
        etListName.setVisibility(View.GONE);
        recyclerView = (RecyclerView) view.findViewById(R.id.rl_receipts);
        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.btnSubmit).setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Only thumbnail taps do anything; an add cell bound by the adapter also uses this
        // listener, but its id falls through the switch.
        switch (v.getId()) {
            case R.id.ivReceipt:
                String imageUrl = (String) v.getTag();
                Bundle b = new Bundle();
                b.putString("IMAGE_URL", imageUrl);
                AddFragments.startNoDrawerFragment(getActivity(), b, ScanReceiptFullImage.class);
                break;
        }
    }

    class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        class ImageViewHolder extends RecyclerView.ViewHolder {
            View addReceipt;
            ImageView ivReceipt;

            public ImageViewHolder(View itemView) {
                super(itemView);
                addReceipt = itemView.findViewById(R.id.ivPhoto);
                ivReceipt = (ImageView) itemView.findViewById(R.id.ivReceipt);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_receipt, null);
            ImageViewHolder ivHolder = new ImageViewHolder(view);
            return ivHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageViewHolder ivHolder = (ImageViewHolder) holder;
            String imageUrl = imageUrls.get(position);
            // Entries AppUtil.isValidString rejects would show the add cell, which has no action
            // on this screen.
            if (AppUtil.isValidString(imageUrl)) {
                ivHolder.ivReceipt.setTag(imageUrl);
                ivHolder.ivReceipt.setOnClickListener(FragmentViewScanReceipt.this);

                ivHolder.addReceipt.setVisibility(View.GONE);
                ivHolder.ivReceipt.setVisibility(View.VISIBLE);
                ivHolder.ivReceipt.setTag(imageUrl);
                loadReceiptImage(ivHolder, Uri.parse(imageUrl));
            } else {
                ivHolder.addReceipt.setVisibility(View.VISIBLE);
                ivHolder.ivReceipt.setVisibility(View.GONE);
                ivHolder.addReceipt.setOnClickListener(FragmentViewScanReceipt.this);
            }
        }

        private void loadReceiptImage(ImageViewHolder ivHolder, Uri imageUrl) {
            new RelayImageLoader().load(getActivity(), imageUrl).fit().noFade()
                    .into(ivHolder.ivReceipt);
        }

        @Override
        public int getItemCount() {
            return imageUrls.size();
        }
    }

}
