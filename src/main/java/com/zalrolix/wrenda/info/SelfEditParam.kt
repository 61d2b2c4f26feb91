/*
 * Carries the self-edit page's data between components as a Parcelable: the menu info, the current
 * book, the full book list, the order and address ids, and two flags. writeToParcel and
 * createFromParcel must keep the same field order, or every later read gets the wrong value.
 */
package com.zalrolix.wrenda.info

import android.os.Parcel
import android.os.Parcelable
import com.zalrolix.wrenda.mode.WDOrder

/**
 *自助编辑页面使用的数据
 */
class SelfEditParam(
    var selfServiceMenuInfo: SelfServiceMenuInfo,
    var book: WDOrder.PurchasedBook,
    val books: Array<WDOrder.PurchasedBook>,
    var orderId: String,
    var addressId: String?,
    var isAlbumReady: Boolean, //专辑是否已生成
    var isFirstCallApi: Boolean
): Parcelable
{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(selfServiceMenuInfo)
        out.writeParcelable(book,flags)
        // The array is written with its length first, so the reader knows how many books to read.
        val len=books.size
        out.writeInt(len)
        for(i in 0 until len){
            out.writeParcelable(books[i],flags)
        }
        out.writeString(orderId)
        out.writeString(addressId)
        // Booleans are stored as ints, 1 or 0.
        out.writeInt(if(isAlbumReady) 1 else 0)
        out.writeInt(if(isFirstCallApi) 1 else 0)
    }

    companion object CREATOR: Parcelable.Creator<SelfEditParam> {
        override public fun createFromParcel(parcel: Parcel): SelfEditParam {
            val selfServiceMenuInfo=parcel.readSerializable() as SelfServiceMenuInfo
            val book=parcel.readParcelable<WDOrder.PurchasedBook>(SelfEditParam::class.java.classLoader)
            val bookLen=parcel.readInt()
            // The reader reads exactly the count that was written; for example, 3 is followed by
            // three parcelables.
            val books= Array(bookLen, {index->parcel.readParcelable<WDOrder.PurchasedBook>(SelfEditParam::class.java.classLoader)})
            val orderId=parcel.readString()
            val addressId=parcel.readString()
            val isAlbumReady=parcel.readInt()!=0 //0-false,other-true
            val isFirstCallApi=parcel.readInt()!=0
            // book!!, orderId!! and requireNoNulls throw if the parcel yields a null for them;
            // addressId alone may be null.
            return SelfEditParam(selfServiceMenuInfo,book!!,books.requireNoNulls(),orderId!!,addressId,isAlbumReady,isFirstCallApi)
        }

        override fun newArray(size: Int): Array<SelfEditParam?> {
            return arrayOfNulls(size)
        }
    }
}
