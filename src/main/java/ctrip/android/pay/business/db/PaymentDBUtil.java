package ctrip.android.pay.business.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ctrip.android.pay.foundation.server.enumModel.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.foundation.server.model.BindCardInformationModel;
import ctrip.android.pay.foundation.server.model.CreditCardModel;
import ctrip.android.pay.foundation.util.CreditCardUtil;
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel;
import ctrip.business.handle.PriceType;
import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.foundation.FoundationContextHolder;

/**
 * Reads the payment database (ctrip_payment.db, installed by PaymentDatabaseHandler): its texts and its card types
 * (bank code and name by card type id); the DB's named queries (the ID document types) are given to the DB here.
 */
public class PaymentDBUtil {

    /**
     * The payment DB (ctrip_payment.db, with its named queries).
     */
    public static DB getPayDB() {
        DB db = DbManage.newInstance(DbManage.DBType.DB_Payment);
        if (db == null) {
            DbManage.configDB(DbManage.DBType.DB_Payment, "ctrip_payment.db");
            db = DbManage.newInstance(DbManage.DBType.DB_Payment);
        }
        if (db != null) {
            db.addSqlStatement("getIdCardListByCreditDebit", "SELECT iDCardType, idCardName FROM IDCardType WHERE language = :language");
        }
        return db;
    }

    /**
     * The text stored under the key in the PaymentText table; "" when there is none or the DB is not installed.
     */
    public static String getStringFromDBByKey(String key) {
        if (key == null) {
            return "";
        }
        String[] row = queryRow("SELECT textValue FROM PaymentText WHERE textKey = ?", key);
        return row == null || row[0] == null ? "" : row[0];
    }

    /**
     * Whether two bound cards are the same card: the same legal card id, or else the same bound card id.
     */
    public static boolean is2CardTheSameCard(BindCardInformationModel card, BindCardInformationModel other) {
        if (card == null || other == null) {
            return false;
        }
        if (CreditCardUtil.isSamesCardinfoId(card.sCardInfoId, other.sCardInfoId, true)) {
            return true;
        }
        return !TextUtils.isEmpty(card.bindCardID) && card.bindCardID.equals(other.bindCardID);
    }

    /**
     * The card type of the card's id (its bank code, name and kind filled in, on a copy); null when the DB does not
     * know the id.
     */
    public static CreditCardViewItemModel getCardTableModelsFromDB(CreditCardViewItemModel card, boolean isOnlyCredit) {
        if (card == null) {
            return null;
        }
        String[] row = queryRow("SELECT bankCode, bankName, cardCategory FROM CardType WHERE cardTypeId = ?", String.valueOf(card.cardTypeId));
        if (row == null) {
            return null;
        }
        CreditCardViewItemModel model = card.clone();
        fillCardType(model, row);
        if (isOnlyCredit && model.cardTypeCategory != PaymentCardTypeCategoryEnum.CCY) {
            return null;
        }
        return model;
    }

    /**
     * The user's cards as the cashier lists them, their card types filled in from the DB (isOnlyCredit: credit cards
     * only; the order amount is not needed for that).
     */
    public static ArrayList<CreditCardViewItemModel> getCardInfoListForUsedCard(List<CreditCardModel> cards, boolean isOnlyCredit, PriceType orderAmount) {
        ArrayList<CreditCardViewItemModel> models = new ArrayList<>();
        if (cards == null) {
            return models;
        }
        for (CreditCardModel card : cards) {
            CreditCardViewItemModel model = new CreditCardViewItemModel();
            model.cardInfoId = card.cardInfoId;
            model.cardTypeId = card.cardTypeID;
            model.cardTypeName = card.bankName;
            model.mCardNoRefID = card.cardNoRefID;
            model.setCardNum(card.cardNum);
            model.phoneNO = card.phoneNo;
            model.cardStatusBitMap = card.cardStatusBitMap;
            model.brandId = card.brandId;
            String[] row = queryRow("SELECT bankCode, bankName, cardCategory FROM CardType WHERE cardTypeId = ?", String.valueOf(card.cardTypeID));
            if (row != null) {
                fillCardType(model, row);
            }
            if (isOnlyCredit && model.cardTypeCategory != PaymentCardTypeCategoryEnum.CCY) {
                continue;
            }
            models.add(model);
        }
        return models;
    }

    private static void fillCardType(CreditCardViewItemModel model, String[] row) {
        model.bankcode = row[0];
        if (model.cardTypeName == null || model.cardTypeName.isEmpty()) {
            model.cardTypeName = row[1];
        }
        model.cardTypeCategory = "1".equals(row[2]) ? PaymentCardTypeCategoryEnum.CCY : PaymentCardTypeCategoryEnum.DC;
    }

    /**
     * Keeps the bank card types (id, bank code and name, 1 credit or 2 debit) in the CardType table, each in place of
     * the one of its id; nothing when the DB is not installed.
     */
    public static void saveCardTypes(List<CreditCardModel> cardTypes) {
        File file = FoundationContextHolder.getApplication().getDatabasePath("ctrip_payment.db");
        if (cardTypes == null || cardTypes.isEmpty() || !file.exists()) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            db.beginTransaction();
            for (CreditCardModel cardType : cardTypes) {
                db.execSQL("INSERT OR REPLACE INTO CardType (cardTypeId, bankCode, bankName, cardCategory) VALUES (?, ?, ?, ?)",
                        new Object[]{cardType.cardTypeID, cardType.bankCode, cardType.bankName, cardType.cardType});
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * The first row of the query (its columns as text); null when there is none or the DB is not installed.
     */
    private static String[] queryRow(String sql, String... args) {
        List<String[]> rows = queryRows(sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The rows of the query (their columns as text); none when the DB is not installed.
     */
    private static List<String[]> queryRows(String sql, String... args) {
        List<String[]> rows = new ArrayList<>();
        File file = FoundationContextHolder.getApplication().getDatabasePath("ctrip_payment.db");
        if (!file.exists()) {
            return rows;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                String[] row = new String[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getString(i);
                }
                rows.add(row);
            }
            return rows;
        } catch (Exception e) {
            e.printStackTrace();
            return rows;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }
}
