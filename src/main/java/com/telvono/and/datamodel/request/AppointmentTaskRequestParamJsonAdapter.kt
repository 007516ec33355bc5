/*
 * Converts AppointmentTaskRequestParam to and from a JSON object with Moshi. Reading matches each
 * key against the options table by index, decodes values with one shared String adapter and one
 * shared Int adapter, and holds each value in a nullable local. The object is built only after the
 * closing brace has been consumed. A key with an explicit JSON null, or a key that never appears,
 * fails the read. Unknown keys are skipped, and writing emits all twelve fields in constructor
 * order.
 */
package com.telvono.and.datamodel.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppointmentTaskRequestParamJsonAdapter(
	moshi: Moshi
) : JsonAdapter<AppointmentTaskRequestParam>() {
	/**
	 * The order of these names sets the indices that selectName returns in fromJson, so reordering
	 * them without updating the when branches would put values into the wrong fields.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("rid", "name",
			"mapName", "taskName", "taskType", "repeatCount", "isSwitch", "sceneType", "execMode",
			"startPoint", "periodDate", "modeFlag")

	/**
	 * This single adapter serves all six String fields; "rid" is only the property name passed to
	 * Moshi.
	 */
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
			"rid")

	/**
	 * This adapter serves all six Int fields; it returns Int?, so each read below needs its own
	 * null check.
	 */
	private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
			"taskType")

	/**
	 * The capacity of 49 is the exact length of "GeneratedJsonAdapter(" (21) +
	 * "AppointmentTaskRequestParam" (27) + ")" (1).
	 */
	override fun toString(): String = buildString(49) {
		append("GeneratedJsonAdapter(").append("AppointmentTaskRequestParam").append(')')
	}

	override fun fromJson(reader: JsonReader): AppointmentTaskRequestParam {
		// Each local starts null, so after the loop a null means the key never appeared; if a key
		// is repeated, the last value wins.
		var rid: String? = null
		var name: String? = null
		var mapName: String? = null
		var taskName: String? = null
		var taskType: Int? = null
		var repeatCount: Int? = null
		var isSwitch: Int? = null
		var sceneType: Int? = null
		var execMode: Int? = null
		var startPoint: String? = null
		var periodDate: String? = null
		var modeFlag: Int? = null
		// Throws if the next token is not the start of an object.
		reader.beginObject()
		while (reader.hasNext()) {
			// Returns the position of the key in options, or -1 when the key is not listed.
			when (reader.selectName(options)) {
				// A key that is present but null throws a JsonDataException, because every
				// constructor parameter is non-null.
				0 -> rid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rid", "rid",
						reader)
				1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
						"name", reader)
				2 -> mapName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mapName",
						"mapName", reader)
				3 -> taskName = stringAdapter.fromJson(reader) ?:
						 throw Util.unexpectedNull("taskName", "taskName", reader)
				4 -> taskType = intAdapter.fromJson(reader) ?:
						 throw Util.unexpectedNull("taskType", "taskType", reader)
				5 -> repeatCount = intAdapter.fromJson(reader) ?:
						 throw Util.unexpectedNull("repeatCount", "repeatCount", reader)
				6 -> isSwitch = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSwitch",
						"isSwitch", reader)
				7 -> sceneType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sceneType",
						"sceneType", reader)
				8 -> execMode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("execMode",
						"execMode", reader)
				9 -> startPoint = stringAdapter.fromJson(reader) ?:
						 throw Util.unexpectedNull("startPoint", "startPoint", reader)
				10 -> periodDate = stringAdapter.fromJson(reader) ?:
						 throw Util.unexpectedNull("periodDate", "periodDate", reader)
				11 -> modeFlag = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("modeFlag",
						"modeFlag", reader)
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					// Discards the unknown key and its whole value, including nested objects or
					// arrays, so extra fields do not break parsing.
					reader.skipValue()
				}
			}
		}
		// Consumes the closing brace; missing keys are only checked after this point.
		reader.endObject()
		// Keys are checked in parameter order, so input lacking both "taskType" and "modeFlag"
		// fails naming "taskType".
		return AppointmentTaskRequestParam(
			rid = rid ?: throw Util.missingProperty("rid", "rid", reader),
			name = name ?: throw Util.missingProperty("name", "name", reader),
			mapName = mapName ?: throw Util.missingProperty("mapName", "mapName", reader),
			taskName = taskName ?: throw Util.missingProperty("taskName", "taskName", reader),
			taskType = taskType ?: throw Util.missingProperty("taskType", "taskType", reader),
			repeatCount = repeatCount ?: throw Util.missingProperty("repeatCount", "repeatCount",
					reader),
			isSwitch = isSwitch ?: throw Util.missingProperty("isSwitch", "isSwitch", reader),
			sceneType = sceneType ?: throw Util.missingProperty("sceneType", "sceneType", reader),
			execMode = execMode ?: throw Util.missingProperty("execMode", "execMode", reader),
			startPoint = startPoint ?: throw Util.missingProperty("startPoint", "startPoint", reader),
			periodDate = periodDate ?: throw Util.missingProperty("periodDate", "periodDate", reader),
			modeFlag = modeFlag ?: throw Util.missingProperty("modeFlag", "modeFlag", reader)
		)
	}

	/**
	 * The signature allows null, but this adapter rejects it; callers must wrap the adapter with
	 * nullSafe() to write a null.
	 */
	override fun toJson(writer: JsonWriter, value: AppointmentTaskRequestParam?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		// Fields are written in constructor order, so the output always holds all twelve keys from
		// "rid" to "modeFlag".
		writer.beginObject()
		writer.name("rid")
		stringAdapter.toJson(writer, value.rid)
		writer.name("name")
		stringAdapter.toJson(writer, value.name)
		writer.name("mapName")
		stringAdapter.toJson(writer, value.mapName)
		writer.name("taskName")
		stringAdapter.toJson(writer, value.taskName)
		writer.name("taskType")
		intAdapter.toJson(writer, value.taskType)
		writer.name("repeatCount")
		intAdapter.toJson(writer, value.repeatCount)
		writer.name("isSwitch")
		intAdapter.toJson(writer, value.isSwitch)
		writer.name("sceneType")
		intAdapter.toJson(writer, value.sceneType)
		writer.name("execMode")
		intAdapter.toJson(writer, value.execMode)
		writer.name("startPoint")
		stringAdapter.toJson(writer, value.startPoint)
		writer.name("periodDate")
		stringAdapter.toJson(writer, value.periodDate)
		writer.name("modeFlag")
		intAdapter.toJson(writer, value.modeFlag)
		// Closes the object; it must pair with beginObject, or the writer is left unbalanced.
		writer.endObject()
	}
}
