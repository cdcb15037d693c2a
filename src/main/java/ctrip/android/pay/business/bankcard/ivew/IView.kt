package ctrip.android.pay.business.bankcard.ivew

/**
 * Marks a view a pay presenter drives.
 */
interface IView
