package com.renvozo.library.analytics;

/**
 * <p>
 * 按 kind 分派的无返回值任务
 */
public final class ActionRunnable implements Runnable {

    public final Object payload;
    public final int kind;

    public ActionRunnable(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Kind 0 takes a String and 1 takes a LanveBexPayWindowPresenter. A mismatched payload throws
        // ClassCastException.
        switch (kind) {
            case 0:
                SetupMainClient.startSourceAsync((String) payload);

                break;

            case 1:
                final com.renvozo.library.mtsubxml.ui.LanveBexPayWindowPresenter
                        lanveBexDialogPresenter2 = (com.renvozo.library.mtsubxml.ui.LanveBexPayWindowPresenter) payload;
                final com.renvozo.library.mtsubxml.ui.product.LanveBexProductAdapter adapter =
                        lanveBexDialogPresenter2.getProductAdapter();
                // Does nothing when the presenter has no product adapter.
                if (adapter != null) {
                    //恢复为上次选中的商品并刷新该项
                    adapter.setSelectedProductId(adapter.getLastSelectedProductId());
                    adapter.notifyItemChanged(adapter.indexOfProduct(adapter.getSelectedProductId()));
                }

                break;

            default:
                // Refreshed LanveBexMixedMemberActivity's list. That window (five partial copies
                // and the classes around it) is not in the build, and nothing posts this kind.
                break;
        }
    }
}
