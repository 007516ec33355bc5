/*
 * Reads and writes MapMigrateRequestParams as a JSON object with sourceRid, targetRid and
 * mapNameList keys. Three adapters obtained from Moshi split the work: a non-null string adapter
 * for sourceRid, a nullable one for targetRid, and a list-of-strings adapter for mapNameList. Only
 * sourceRid and mapNameList are enforced on read, while targetRid may be null or absent.
 */
package com.telvono.and.datamodel.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class MapMigrateRequestParamsJsonAdapter(moshi: Moshi) : JsonAdapter<MapMigrateRequestParams>() {
  /**
   * Indices 0, 1 and 2 here must line up with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sourceRid", "targetRid",
      "mapNameList")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sourceRid")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "targetRid")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "mapNameList")

  /**
   * Capacity 45 is 21 prefix characters plus 23 for the class name plus one parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(")
      .append("MapMigrateRequestParams")
      .append(')')
      }

  override fun fromJson(reader: JsonReader): MapMigrateRequestParams {
    var sourceRid: String? = null
    var targetRid: String? = null
    var mapNameList: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> sourceRid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sourceRid",
            "sourceRid", reader)
        // There is no null check here, so an explicit null and an absent key both leave targetRid
        // null.
        1 -> targetRid = nullableStringAdapter.fromJson(reader)
        2 -> mapNameList = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "mapNameList", "mapNameList", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MapMigrateRequestParams(
        sourceRid = sourceRid ?: throw Util.missingProperty("sourceRid", "sourceRid", reader),
        targetRid = targetRid,
        mapNameList = mapNameList ?: throw Util.missingProperty("mapNameList", "mapNameList",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: MapMigrateRequestParams?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sourceRid")
    stringAdapter.toJson(writer, value.sourceRid)
    writer.name("targetRid")
    // The name is always written, and whether a null value is emitted depends on the writer's
    // serializeNulls setting.
    nullableStringAdapter.toJson(writer, value.targetRid)
    writer.name("mapNameList")
    listOfStringAdapter.toJson(writer, value.mapNameList)
    writer.endObject()
  }
}
