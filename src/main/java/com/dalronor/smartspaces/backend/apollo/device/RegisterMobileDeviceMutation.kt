/*
 * Defines the RegisterMobileDevice GraphQL mutation for an Apollo client. It carries the device's
 * registration inputs, turns them into a request body, and turns the JSON reply into typed
 * objects. On the way out, OperationRequestBodyComposer reads the variables object and combines
 * the operation name, the variables and, optionally, the minified query document into a
 * ByteString. On the way in, parse hands the reply to SimpleOperationResponseParser, which calls
 * responseFieldMapper. That mapper builds Data, which builds ViewerRegisterMobileDevice, which in
 * turn builds MobileDevice, each reading its fields through its own RESPONSE_FIELDS array. The
 * marshaller methods walk the same tree in the other direction, so each array's order must match
 * the indexes that its reader and marshaller use.
 */
package com.dalronor.smartspaces.backend.apollo.device

import com.dalronor.smartspaces.backend.apollo.type.CustomType
import com.dalronor.smartspaces.backend.apollo.type.MobileDeviceAesEncryptionModeEnum
import com.dalronor.smartspaces.backend.apollo.type.MobileDeviceOperatingSystemEnum

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters

import okio.ByteString

import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource

/**
 * Holds the twelve input variables. Five are required plain values. The seven wrapped in Input are
 * sent only when their defined is true, and they match the nullable variables declared in
 * QUERY_DOCUMENT.
 */
data class RegisterMobileDeviceMutation(
    val uniqueDeviceIdentifier: String,
    val userAgent: String,
    val rsaPublicKey: String,
    val aesEncryptionMode: MobileDeviceAesEncryptionModeEnum,
    val operatingSystem: MobileDeviceOperatingSystemEnum,
    val blueIdIdentifier: Input<String>,
    val pushNotificationToken: Input<String>,
    val appVersion: Input<String>,
    val operatingSystemVersion: Input<String>,
    val manufacturer: Input<String>,
    val deviceName: Input<String>,
    val oauthClientId: Input<String>
) : Mutation<RegisterMobileDeviceMutation.Data, RegisterMobileDeviceMutation.Data, Operation.Variables> {

    /**
     * Returns the constant hash from the companion object, which OperationRequestBodyComposer uses
     * when a request asks for persisted queries.
     */
    override fun operationId() = OPERATION_ID

    override fun queryDocument() = QUERY_DOCUMENT

    override fun name() = OPERATION_NAME

    /**
     * Data serves as both the data type and the wrapped type, so the parsed value is passed
     * through unchanged, including null.
     */
    override fun wrapData(data: Data?) = data

    override fun variables() = variables

    /**
     * The parser calls this mapper with a reader positioned on the data object. It delegates to
     * Data.invoke, so all field reading lives in the companion objects below.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> {
        return object : ResponseFieldMapper<Data> {
            override fun map(responseReader: ResponseReader): Data {
                return Data(responseReader)
            }
        }
    }

    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Builds a new map on every call. Required values go in directly, and the two enums stay
        // as enum objects, unlike in the marshaller, which writes their rawValue strings.
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            result["uniqueDeviceIdentifier"] = uniqueDeviceIdentifier
            result["userAgent"] = userAgent
            result["rsaPublicKey"] = rsaPublicKey
            result["aesEncryptionMode"] = aesEncryptionMode
            result["operatingSystem"] = operatingSystem
            // Optional inputs are only included when they were set
            if (blueIdIdentifier.defined) {
                // A defined Input whose value is null still adds the key with a null value, which
                // the server sees differently from a missing key.
                result["blueIdIdentifier"] = blueIdIdentifier.value
            }
            if (pushNotificationToken.defined) {
                result["pushNotificationToken"] = pushNotificationToken.value
            }
            if (appVersion.defined) {
                result["appVersion"] = appVersion.value
            }
            if (operatingSystemVersion.defined) {
                result["operatingSystemVersion"] = operatingSystemVersion.value
            }
            if (manufacturer.defined) {
                result["manufacturer"] = manufacturer.value
            }
            if (deviceName.defined) {
                result["deviceName"] = deviceName.value
            }
            if (oauthClientId.defined) {
                result["oauthClientId"] = oauthClientId.value
            }
            return result
        }

        override fun marshaller(): InputFieldMarshaller {
            return object : InputFieldMarshaller {
                /**
                 * Writes the variables object in declaration order. The two enums are sent as
                 * their rawValue strings.
                 */
                override fun marshal(writer: InputFieldWriter) {
                    writer.writeString("uniqueDeviceIdentifier", uniqueDeviceIdentifier)
                    writer.writeString("userAgent", userAgent)
                    writer.writeString("rsaPublicKey", rsaPublicKey)
                    writer.writeString("aesEncryptionMode", aesEncryptionMode.rawValue)
                    writer.writeString("operatingSystem", operatingSystem.rawValue)
                    if (blueIdIdentifier.defined) {
                        // As in valueMap, an undefined Input writes nothing at all, so the
                        // variable is absent rather than null.
                        writer.writeString("blueIdIdentifier", blueIdIdentifier.value)
                    }
                    if (pushNotificationToken.defined) {
                        writer.writeString("pushNotificationToken", pushNotificationToken.value)
                    }
                    if (appVersion.defined) {
                        writer.writeString("appVersion", appVersion.value)
                    }
                    if (operatingSystemVersion.defined) {
                        writer.writeString("operatingSystemVersion", operatingSystemVersion.value)
                    }
                    if (manufacturer.defined) {
                        writer.writeString("manufacturer", manufacturer.value)
                    }
                    if (deviceName.defined) {
                        writer.writeString("deviceName", deviceName.value)
                    }
                    if (oauthClientId.defined) {
                        writer.writeString("oauthClientId", oauthClientId.value)
                    }
                }
            }
        }
    }

    /**
     * Every parse overload ends here. SimpleOperationResponseParser reads the JSON and uses
     * responseFieldMapper to build Data, then returns it inside a Response together with any
     * errors from the reply.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Wraps the bytes in a new okio Buffer so that the BufferedSource overload does the work.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<Data> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    /**
     * Without explicit adapters, ScalarTypeAdapters.DEFAULT decides how the custom ID field in
     * MobileDevice is read.
     */
    override fun parse(source: BufferedSource): Response<Data> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<Data> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Both short forms pass autoPersistQueries false and withQueryDocument true, so the body
     * carries the full QUERY_DOCUMENT and no persisted-query hash.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString =
        OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT)

    /**
     * Passes the caller's two flags straight through to the composer.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(
            this,
            autoPersistQueries,
            withQueryDocument,
            scalarTypeAdapters
        )
    }

    /**
     * Top-level response object. viewerRegisterMobileDevice is nullable because its field is
     * declared optional, so a null result in the reply becomes null here instead of failing the
     * parse.
     */
    data class Data(
        val viewerRegisterMobileDevice: ViewerRegisterMobileDevice?
    ) : Operation.Data {

        override fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    // The ?. gives a null marshaller when the field is null, so the field is
                    // written out as JSON null.
                    writer.writeObject(RESPONSE_FIELDS[0], this@Data.viewerRegisterMobileDevice?.marshaller())
                }
            }
        }

        companion object {

            /**
             * Holds a single entry. Its argument map ties each server argument to a variable. Two
             * of the keys, blueidIdentifier and pushNotificationsToken, differ from their variable
             * names and match the argument spelling used in QUERY_DOCUMENT. The trailing true
             * marks the field as optional.
             */
            private val RESPONSE_FIELDS: Array<ResponseField>
            init {
                RESPONSE_FIELDS = arrayOf(
                    ResponseField.forObject("viewerRegisterMobileDevice", "viewerRegisterMobileDevice", mapOf(
                        "uniqueDeviceIdentifier" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "uniqueDeviceIdentifier"
                        ),
                        "userAgent" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "userAgent"
                        ),
                        "rsaPublicKey" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "rsaPublicKey"
                        ),
                        "aesEncryptionMode" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "aesEncryptionMode"
                        ),
                        "operatingSystem" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "operatingSystem"
                        ),
                        "blueidIdentifier" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "blueIdIdentifier"
                        ),
                        "pushNotificationsToken" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "pushNotificationToken"
                        ),
                        "appVersion" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "appVersion"
                        ),
                        "operatingSystemVersion" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "operatingSystemVersion"
                        ),
                        "manufacturer" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "manufacturer"
                        ),
                        "deviceName" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "deviceName"
                        ),
                        "oauthClientId" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "oauthClientId"
                        )
                    ), true, null)
                )
            }

            /**
             * Runs through Data(reader). readObject returns null for a null field and otherwise
             * builds ViewerRegisterMobileDevice from a nested reader.
             */
            operator fun invoke(reader: ResponseReader): Data {
                val viewerRegisterMobileDevice = reader.readObject<ViewerRegisterMobileDevice>(RESPONSE_FIELDS[0]) { reader ->
                    ViewerRegisterMobileDevice(reader)
                }
                return Data(viewerRegisterMobileDevice)
            }
        }
    }

    /**
     * The innermost object. Its id is the GraphQL ID scalar, which is read and written as a custom
     * type and held as a String.
     */
    data class MobileDevice(
        val __typename: String,
        val id: String
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(RESPONSE_FIELDS[0], this@MobileDevice.__typename)
                    // The cast relies on index 1 being built by ResponseField.forCustomType with CustomType.ID.
                    // Reordering RESPONSE_FIELDS makes this throw ClassCastException.
                    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@MobileDevice.id)
                }
            }
        }

        companion object {
            /**
             * Order matters here, because invoke and marshaller address the fields by index 0 and
             * 1.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null)
            )

            operator fun invoke(reader: ResponseReader): MobileDevice {
                // Both fields are declared non-optional, so !! throws NullPointerException if the
                // reply omits them or carries null.
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
                return MobileDevice(__typename, id)
            }
        }
    }

    data class ViewerRegisterMobileDevice(
        val __typename: String,
        val mobileDevice: MobileDevice
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(RESPONSE_FIELDS[0], this@ViewerRegisterMobileDevice.__typename)
                    // mobileDevice is non-null in this class, so an object is always written for
                    // it.
                    writer.writeObject(RESPONSE_FIELDS[1], this@ViewerRegisterMobileDevice.mobileDevice.marshaller())
                }
            }
        }

        companion object {
            /**
             * Same index rule as in MobileDevice: __typename must stay at 0 and mobileDevice at 1.
             */
            private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forObject("mobileDevice", "mobileDevice", null, false, null)
            )

            operator fun invoke(reader: ResponseReader): ViewerRegisterMobileDevice {
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                // The !! after readObject makes a null or missing mobileDevice fail the whole
                // parse with NullPointerException, rather than producing a partial object.
                val mobileDevice = reader.readObject<MobileDevice>(RESPONSE_FIELDS[1]) { reader ->
                    MobileDevice(reader)
                }!!
                return ViewerRegisterMobileDevice(__typename, mobileDevice)
            }
        }
    }

    companion object {
        /**
         * Returned by operationId(). It is a literal, so editing QUERY_DOCUMENT does not update
         * it.
         */
        private const val OPERATION_ID = "f65ebdfe0baead9e421618d0d398d9b2a9c58bfb13fd7147f657fb0ebb2b189e"

        /**
         * Returns the same name as the mutation in QUERY_DOCUMENT. The composer sends it as the
         * operation name.
         */
        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "RegisterMobileDevice"
            }
        }

        /**
         * Minified once, when the companion object loads. The escaped dollar signs stop Kotlin
         * from reading the GraphQL variables as string templates. The nullable variables here are
         * the ones modelled as Input, and the selected fields must match the RESPONSE_FIELDS
         * arrays above.
         */
        private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("mutation RegisterMobileDevice(\$uniqueDeviceIdentifier: String!, \$userAgent: String!, \$rsaPublicKey: String!, \$aesEncryptionMode: MobileDeviceAesEncryptionModeEnum!, \$operatingSystem: MobileDeviceOperatingSystemEnum!, \$blueIdIdentifier: String, \$pushNotificationToken: String, \$appVersion: String, \$operatingSystemVersion: String, \$manufacturer: String, \$deviceName: String, \$oauthClientId: String) {\n" +
                "  viewerRegisterMobileDevice(uniqueDeviceIdentifier: \$uniqueDeviceIdentifier, userAgent: \$userAgent, rsaPublicKey: \$rsaPublicKey, aesEncryptionMode: \$aesEncryptionMode, operatingSystem: \$operatingSystem, blueidIdentifier: \$blueIdIdentifier, pushNotificationsToken: \$pushNotificationToken, appVersion: \$appVersion, operatingSystemVersion: \$operatingSystemVersion, manufacturer: \$manufacturer, deviceName: \$deviceName, oauthClientId: \$oauthClientId) {\n" +
                "    __typename\n" +
                "    mobileDevice {\n" +
                "      __typename\n" +
                "      id\n" +
                "    }\n" +
                "  }\n" +
                "}")
    }
}
