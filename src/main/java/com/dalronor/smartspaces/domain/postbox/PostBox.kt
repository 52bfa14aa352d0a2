/*
 * Models two kinds of post box keyed by pkaId: parcel boxes may lack credentials, while letter
 * boxes always carry them.
 */
package com.dalronor.smartspaces.domain.postbox

sealed class PostBox {
  abstract val pkaId: String
  abstract val postBoxCredentials: PostBoxCredentials?

  data class ParcelPostBox(
    override val pkaId: String,
    override val postBoxCredentials: PostBoxCredentials?
  ) : PostBox()

  class LetterPostBox(
    override val pkaId: String,
    override val postBoxCredentials: PostBoxCredentials
  ) : PostBox() {
    // Compares pkaId and credentials, and requires the other object to be a LetterPostBox, so a
    // ParcelPostBox with equal fields is never equal.
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is LetterPostBox) return false

      if (pkaId != other.pkaId) return false
      if (postBoxCredentials != other.postBoxCredentials) return false

      return true
    }

    // Combines both field hashes with the multiplier 31, so objects that are equal under equals
    // get equal hashes.
    override fun hashCode(): Int {
      var result = pkaId.hashCode()
      result = 31 * result + postBoxCredentials.hashCode()
      return result
    }

    override fun toString(): String {
      return "LetterPostBox(pkaId=$pkaId, postBoxCredentials=$postBoxCredentials)"
    }


  }
}
