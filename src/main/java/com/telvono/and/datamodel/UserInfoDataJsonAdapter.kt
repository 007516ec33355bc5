/*
 * Converts between JSON objects and UserInfoData with Moshi, reading and writing twelve named
 * fields. fromJson maps each name to an index through options, reads the value with the shared
 * String, Int or Long adapter, and clears one bit of a mask per field seen. When all twelve arrive
 * it calls the primary constructor. Otherwise it passes the mask to a reflectively found
 * constructor, cached in constructorRef across calls, so missing fields take their declared
 * defaults.
 */
package com.telvono.and.datamodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserInfoDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserInfoData>() {
  /**
   * Each name's position here is the index selectName returns, and the when branches in fromJson
   * depend on that exact order; reordering this list would route values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("businessCode", "phone", "level",
      "orgCode", "id", "roleLevel", "userName", "companyName", "orgName", "orgId", "createTime",
      "email")

  /**
   * One adapter serves all nine String fields; a JSON null for any of them makes fromJson throw
   * through unexpectedNull instead of storing null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "businessCode")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "level")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "createTime")

  /**
   * Filled by fromJson on the first input that lacks a field; Volatile lets other threads see it,
   * and two racing threads would just look up the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<UserInfoData>? = null

  override fun toString(): String = "GeneratedJsonAdapter(UserInfoData)"

  override fun fromJson(reader: JsonReader): UserInfoData {
    var businessCode: String? = null
    var phone: String? = null
    // Primitive slots start at 0 rather than null because the reflective call must unbox them;
    // when the field is absent the value is ignored, since the mask selects the default instead.
    var level: Int? = 0
    var orgCode: String? = null
    var id: String? = null
    var roleLevel: Int? = 0
    var userName: String? = null
    var companyName: String? = null
    var orgName: String? = null
    var orgId: String? = null
    var createTime: Long? = 0L
    var email: String? = null
    // Bit n is cleared once parameter n has been read from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          businessCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("businessCode", "businessCode",
              reader)
          // Clearing bit 0 marks businessCode as supplied; a repeated key overwrites the value and
          // leaves the bit cleared.
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          phone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("phone", "phone",
              reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          level = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("level", "level",
              reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          orgCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orgCode",
              "orgCode", reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          roleLevel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roleLevel",
              "roleLevel", reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          userName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userName",
              "userName", reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          companyName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("companyName",
              "companyName", reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          orgName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orgName",
              "orgName", reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          orgId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("orgId", "orgId",
              reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          createTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createTime",
              "createTime", reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
              reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading all twelve fields clears bits 0 to 11 of -1, leaving 0xFFFFF000, which is -4096. If
    // only email is missing, bit 11 stays set, mask0 is -2048, and control falls through to the
    // reflective path.
    if (mask0 == -4096) {
      // All parameters were read, call the constructor directly
      return UserInfoData(
          businessCode = businessCode as String,
          phone = phone as String,
          level = level as Int,
          orgCode = orgCode as String,
          id = id as String,
          roleLevel = roleLevel as Int,
          userName = userName as String,
          companyName = companyName as String,
          orgName = orgName as String,
          orgId = orgId as String,
          createTime = createTime as Long,
          email = email as String
      )
    }
    // Some parameters are missing, use the synthetic constructor that fills in defaults
    val localConstructor: Constructor<UserInfoData> = this.constructorRef
        ?: UserInfoData::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            Int::class.javaPrimitiveType, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
            String::class.java, Long::class.javaPrimitiveType, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Caching here lets later partial inputs skip the reflective lookup.
          this.constructorRef = it
        }
    // After the twelve values come the mask, whose set bits name the parameters to default, and
    // null for the marker parameter that sets this constructor's signature apart.
    return localConstructor.newInstance(businessCode, phone, level, orgCode, id, roleLevel,
        userName, companyName, orgName, orgId, createTime, email, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: UserInfoData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written, in the same order as options, with no check for defaults, so reading
    // the output back fills all twelve and takes the direct constructor path.
    writer.beginObject()
    writer.name("businessCode")
    stringAdapter.toJson(writer, value.businessCode)
    writer.name("phone")
    stringAdapter.toJson(writer, value.phone)
    writer.name("level")
    intAdapter.toJson(writer, value.level)
    writer.name("orgCode")
    stringAdapter.toJson(writer, value.orgCode)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("roleLevel")
    intAdapter.toJson(writer, value.roleLevel)
    writer.name("userName")
    stringAdapter.toJson(writer, value.userName)
    writer.name("companyName")
    stringAdapter.toJson(writer, value.companyName)
    writer.name("orgName")
    stringAdapter.toJson(writer, value.orgName)
    writer.name("orgId")
    stringAdapter.toJson(writer, value.orgId)
    writer.name("createTime")
    longAdapter.toJson(writer, value.createTime)
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.endObject()
  }
}
