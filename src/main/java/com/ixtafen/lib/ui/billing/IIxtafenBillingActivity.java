/*
 * Shows the user's consumable in-app purchase orders in a list and lets each one be consumed. The
 * activity asks IxtafenBilling for orders of type "inapp-consumable" when it is created and again
 * on each refresh tap, and passes each result to OrderQueryResultTask on the main thread. The
 * activity and PurchaseAdapter share one list object, infoList. A refresh empties that list before
 * querying, and a successful consume removes its row from it. The adapter's consuming flag lets
 * only one consume request run at a time.
 */
package com.ixtafen.lib.ui.billing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.lib.billing.IxtafenBilling;
import com.ixtafen.lib.billing.core.anno.ProductType;
import com.ixtafen.lib.billing.core.info.BillingEasyResult;
import com.ixtafen.lib.billing.core.info.ProductConfig;
import com.ixtafen.lib.billing.core.info.ProductInfo;
import com.ixtafen.lib.billing.core.info.PurchaseInfo;
import com.ixtafen.lib.billing.core.listener.PurchaseEasyCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import util.ToastUtil;

public class IIxtafenBillingActivity extends AppCompatActivity {

    /**
     * The same list object is handed to the adapter below, so any change here must be followed by
     * a matching adapter notification.
     */
    final List<PurchaseInfo> infoList = new ArrayList<>();
    final PurchaseAdapter infoAdapter = new PurchaseAdapter(infoList);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixtafen_billing_activity_layout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(infoAdapter);

        findViewById(R.id.tvQuery).setOnClickListener(v -> {
            // The size is read before clear() so the removal notice covers the rows that were
            // shown; with 3 rows this sends notifyItemRangeRemoved(0, 3).
            int oldCount = infoList.size();
            infoList.clear();
            infoAdapter.notifyItemRangeRemoved(0, oldCount);
            queryOrderAsync("inapp-consumable");
        });
        findViewById(R.id.ivBlack).setOnClickListener(v -> finish());
        queryOrderAsync("inapp-consumable");
    }

    final void queryOrderAsync(@ProductType final String productType) {
        IxtafenBilling.queryOrderAsync(productType, new PurchaseEasyCallBack() {
            @Override
            public void callback(@NonNull BillingEasyResult result, @NonNull List<PurchaseInfo> orders) {
                // runOnUiThread is used so the task and any list or view work it does run on the
                // main thread, whichever thread the billing callback arrives on.
                runOnUiThread(new OrderQueryResultTask(IIxtafenBillingActivity.this, result, orders));
            }
        });
    }

    public static final class PurchaseAdapter extends RecyclerView.Adapter {

        // set while a consume request is pending, further clicks are ignored
        public boolean consuming = false;
        /**
         * This is the activity's infoList itself, so removing an entry in the consume callback
         * also changes the activity's list.
         */
        public final List<PurchaseInfo> purchases;

        public PurchaseAdapter(List<PurchaseInfo> purchases) {
            this.purchases = purchases;
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ixtafen_billing_activity_item_layout, parent, false);
            return new PurchaseViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder only ever creates PurchaseViewHolder.
            PurchaseViewHolder holder = (PurchaseViewHolder) viewHolder;
            PurchaseInfo purchaseInfo = purchases.get(position);
            // Each row is described by the purchase's first product, so every purchase must have
            // at least one product, or get(0) throws IndexOutOfBoundsException.
            ProductConfig config = purchaseInfo.getProductList().get(0);
            ProductInfo productInfo = purchaseInfo.getProductInfo(config.getCode());
            if (productInfo != null) {
                holder.skuView.setText(productInfo.getCode());
                holder.descView.setText(productInfo.getDesc());
            } else {
                // With no product info for the code, the row falls back to the bare code and
                // blanks the description so a recycled row shows no stale text.
                holder.skuView.setText(config.getCode());
                holder.descView.setText("");
            }
            // Subscriptions cannot be consumed, so their button is hidden. INVISIBLE keeps its
            // space, and the VISIBLE branch is needed because holders are reused across rows.
            if (Objects.equals(config.getType(), "subs")) {
                holder.consumeView.setVisibility(View.INVISIBLE);
            } else {
                holder.consumeView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final int getItemCount() {
            return purchases.size();
        }

        /**
         * An inner, non-static class so the click handler can read and set the adapter's consuming
         * flag and purchases list and call notifyItemRemoved.
         */
        public final class PurchaseViewHolder extends RecyclerView.ViewHolder {

            public TextView skuView;
            public TextView descView;
            public TextView consumeView;

            public PurchaseViewHolder(View itemView) {
                super(itemView);
                skuView = itemView.findViewById(R.id.tvSku);
                descView = itemView.findViewById(R.id.tvDesc);
                consumeView = itemView.findViewById(R.id.tvConsume);
                // The listener is attached once per holder and reads the position at click time,
                // so it follows whichever row the holder is bound to.
                consumeView.setOnClickListener(v -> {
                    // The position is -1 while the row is not bound to one, as after a refresh
                    int position = getAdapterPosition();
                    if (consuming || position == RecyclerView.NO_POSITION) return;
                    consuming = true;

                    // When the consume succeeds, its row is found again by token, since a refresh
                    // meanwhile may have moved or dropped it.
                    String purchaseToken = purchases.get(position).getPurchaseToken();
                    IxtafenBilling.consume(purchaseToken, (result, token) -> {
                        // On failure nothing is removed and no toast is shown, but the flag below
                        // is still cleared so the user can try again.
                        if (result.isSuccess) {
                            for (int i = 0; i < purchases.size(); i++) {
                                if (purchaseToken.equals(purchases.get(i).getPurchaseToken())) {
                                    purchases.remove(i);
                                    notifyItemRemoved(i);
                                    break;
                                }
                            }
                            ToastUtil.show("Consume Success!");
                        }
                        consuming = false;
                    });
                });
            }
        }
    }
}
