/*
 * Gives a user profile made of seven nullable strings a Parcelable form. The fields are written
 * one after another and read back in the same order by UserAccountCreator, which also builds an
 * all-null account.
 */
package app.data.model

import android.os.Parcel
import android.os.Parcelable

class UserAccount(
    val uid: String?,
    val email: String?,
    val firstName: String?,
    val lastName: String?,
    val phone: String?,
    val address: String?,
    val avatarUrl: String?
) : Parcelable {

    /**
     * Seven strings are written in declaration order; createFromParcel reads them positionally, so
     * adding or reordering a field needs the same change on both sides.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uid)
        dest.writeString(email)
        dest.writeString(firstName)
        dest.writeString(lastName)
        dest.writeString(phone)
        dest.writeString(address)
        dest.writeString(avatarUrl)
    }

    override fun describeContents(): Int = 0

    class UserAccountCreator : Parcelable.Creator<UserAccount> {

        /**
         * Null fields survive the round trip, because writeString and readString both allow null.
         */
        override fun createFromParcel(parcel: Parcel): UserAccount = UserAccount(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<UserAccount?> = arrayOfNulls(size)

        /**
         * empty() sits on the creator rather than the companion, so callers reach it through
         * UserAccount.CREATOR.
         */
        fun empty(): UserAccount = UserAccount(null, null, null, null, null, null, null)
    }

    companion object {
        @JvmField
        val CREATOR = UserAccountCreator()
    }
}
