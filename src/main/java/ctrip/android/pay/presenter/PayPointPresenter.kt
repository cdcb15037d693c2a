package ctrip.android.pay.presenter

import android.content.Context
import android.net.Uri

import ctrip.android.pay.business.h5.url.H5PayURL
import ctrip.common.hybrid.HybridRouter

/**
 * Points pay with a card that must first be bound to the wallet: opens the wallet's H5 bind-card
 * page for that card. The page comes back to the pay activity through a new intent.
 */
object PayPointPresenter {

    /**
     * @param clientBindStr the merchant number the wallet binds the card for
     * @param cardNoRefID the reference id of the typed card number
     */
    @JvmStatic
    fun go2H5BindCardPageForNewCard(context: Context?, clientBindStr: String?, cardNoRefID: String?) {
        context ?: return
        val url = Uri.parse(H5PayURL.makeH5BindCardUrl().toString()).buildUpon()
                .appendQueryParameter("merchantno", clientBindStr ?: "")
                .appendQueryParameter("cardnorefid", cardNoRefID ?: "")
                .build().toString()
        HybridRouter.openUrl(context, url, null)
    }
}
