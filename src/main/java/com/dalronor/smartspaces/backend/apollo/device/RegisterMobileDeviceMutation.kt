package com.dalronor.smartspaces.backend.apollo.device

import com.dalronor.smartspaces.backend.apollo.type.CustomType
import com.dalronor.smartspaces.backend.apollo.type.MobileDeviceAesEncryptionModeEnum
import com.dalronor.smartspaces.backend.apollo.type.MobileDeviceOperatingSystemEnum

import s3.j_2
import s3.l_2
import s3.m_2
import s3.n_2
import s3.q_2
import s3.s_2

import ta.i_2

import u3.f_2
import u3.g_2
import u3.h_2
import u3.k_2
import u3.o_2
import u3.p_2

/**
 * Holds the twelve input variables. Five are required plain values. The seven wrapped in j_2 are
 * sent only when their b is true, and they match the nullable variables declared in
 * QUERY_DOCUMENT.
 */
data class RegisterMobileDeviceMutation(
    val uniqueDeviceIdentifier: String,
    val userAgent: String,
    val rsaPublicKey: String,
    val aesEncryptionMode: MobileDeviceAesEncryptionModeEnum,
    val operatingSystem: MobileDeviceOperatingSystemEnum,
    val blueIdIdentifier: j_2<String>,
    val pushNotificationToken: j_2<String>,
    val appVersion: j_2<String>,
    val operatingSystemVersion: j_2<String>,
    val manufacturer: j_2<String>,
    val deviceName: j_2<String>,
    val oauthClientId: j_2<String>
) : l_2<RegisterMobileDeviceMutation.Data, RegisterMobileDeviceMutation.Data, m_2.c_2> {

    override fun operationId() = OPERATION_ID

    override fun queryDocument() = QUERY_DOCUMENT

    override fun name() = OPERATION_NAME

    /**
     * Data and the wrapped type are the same here, so the value is passed through unchanged, null
     * included.
     */
    override fun wrapData(data: Data?) = data

    override fun variables() = variables

    override fun responseFieldMapper(): u3.m_2<Data> {
        return object : u3.m_2<Data> {
            override fun map(responseReader: o_2): Data {
                return Data(responseReader)
            }
        }
    }

    /**
     * Declared in the class body, so it is not part of equals, hashCode or copy. It reads the
     * constructor properties each time it is called. The annotation keeps it out of JVM
     * serialization.
     */
    @Transient
    private val variables: m_2.c_2 = object : m_2.c_2() {
        override fun valueMap(): Map<String, Any?> {
            val result = mutableMapOf<String, Any?>()
            result["uniqueDeviceIdentifier"] = uniqueDeviceIdentifier
            result["userAgent"] = userAgent
            result["rsaPublicKey"] = rsaPublicKey
            result["aesEncryptionMode"] = aesEncryptionMode
            result["operatingSystem"] = operatingSystem
            // Optional inputs are only included when they were set
            if (blueIdIdentifier.b) {
                result["blueIdIdentifier"] = blueIdIdentifier.a
            }
            if (pushNotificationToken.b) {
                result["pushNotificationToken"] = pushNotificationToken.a
            }
            if (appVersion.b) {
                result["appVersion"] = appVersion.a
            }
            if (operatingSystemVersion.b) {
                result["operatingSystemVersion"] = operatingSystemVersion.a
            }
            if (manufacturer.b) {
                result["manufacturer"] = manufacturer.a
            }
            if (deviceName.b) {
                result["deviceName"] = deviceName.a
            }
            if (oauthClientId.b) {
                result["oauthClientId"] = oauthClientId.a
            }
            return result
        }

        override fun marshaller(): f_2 {
            return object : f_2 {
                override fun marshal(writer: g_2) {
                    writer.e("uniqueDeviceIdentifier", uniqueDeviceIdentifier)
                    writer.e("userAgent", userAgent)
                    writer.e("rsaPublicKey", rsaPublicKey)
                    // valueMap stores the enum itself, but the writer gets rawValue, so the wire
                    // form is the enum's raw string.
                    writer.e("aesEncryptionMode", aesEncryptionMode.rawValue)
                    writer.e("operatingSystem", operatingSystem.rawValue)
                    if (blueIdIdentifier.b) {
                        writer.e("blueIdIdentifier", blueIdIdentifier.a)
                    }
                    if (pushNotificationToken.b) {
                        writer.e("pushNotificationToken", pushNotificationToken.a)
                    }
                    if (appVersion.b) {
                        writer.e("appVersion", appVersion.a)
                    }
                    if (operatingSystemVersion.b) {
                        writer.e("operatingSystemVersion", operatingSystemVersion.a)
                    }
                    if (manufacturer.b) {
                        writer.e("manufacturer", manufacturer.a)
                    }
                    if (deviceName.b) {
                        writer.e("deviceName", deviceName.a)
                    }
                    if (oauthClientId.b) {
                        writer.e("oauthClientId", oauthClientId.a)
                    }
                }
            }
        }
    }

    /**
     * Builds the request from this operation, so it uses the same id, document and variables
     * returned above.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: s_2): i_2 {
        return h_2.a(
            this,
            autoPersistQueries,
            withQueryDocument,
            scalarTypeAdapters
        )
    }

    data class Data(
        val viewerRegisterMobileDevice: ViewerRegisterMobileDevice?
    ) : m_2.b_2 {

        override fun marshaller(): u3.n_2 {
            return object : u3.n_2 {
                override fun marshal(writer: p_2) {
                    // A null field writes null instead of calling marshaller().
                    writer.d(RESPONSE_FIELDS[0], this@Data.viewerRegisterMobileDevice?.marshaller())
                }
            }
        }

        companion object {

            /**
             * Index 0 is the only entry, and both marshal and invoke address it by that index.
             */
            private val RESPONSE_FIELDS: Array<q_2>
            init {
                // Each argument key must match the schema argument in QUERY_DOCUMENT, while
                // variableName must match the keys written by valueMap and marshal. Two of them
                // differ on purpose: blueidIdentifier reads blueIdIdentifier, and
                // pushNotificationsToken reads pushNotificationToken.
                RESPONSE_FIELDS = arrayOf(
                    q_2.g("viewerRegisterMobileDevice", "viewerRegisterMobileDevice", mapOf(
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

            operator fun invoke(reader: o_2): Data {
                // No !! here, because viewerRegisterMobileDevice is nullable in Data. A null
                // result yields Data(null) rather than an exception.
                val viewerRegisterMobileDevice = reader.i<ViewerRegisterMobileDevice>(RESPONSE_FIELDS[0]) { reader ->
                    ViewerRegisterMobileDevice(reader)
                }
                return Data(viewerRegisterMobileDevice)
            }
        }
    }

    data class MobileDevice(
        val __typename: String,
        val id: String
    ) {
        fun marshaller(): u3.n_2 {
            return object : u3.n_2 {
                override fun marshal(writer: p_2) {
                    writer.f(RESPONSE_FIELDS[0], this@MobileDevice.__typename)
                    // The cast relies on index 1 being built by q_2.b with CustomType.ID.
                    // Reordering RESPONSE_FIELDS makes this throw ClassCastException.
                    writer.a(RESPONSE_FIELDS[1] as q_2.d_2, this@MobileDevice.id)
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
                q_2.h("__typename", "__typename", null, false, null),
                q_2.b("id", "id", null, false, CustomType.ID, null)
            )

            operator fun invoke(reader: o_2): MobileDevice {
                // !! throws NullPointerException when the reader returns null, so a response
                // missing __typename fails here instead of building a MobileDevice.
                val __typename = reader.k(RESPONSE_FIELDS[0])!!
                // Same index-and-cast rule as in marshal. A null id also throws here.
                val id = reader.g<String>(RESPONSE_FIELDS[1] as q_2.d_2)!!
                return MobileDevice(__typename, id)
            }
        }
    }

    data class ViewerRegisterMobileDevice(
        val __typename: String,
        val mobileDevice: MobileDevice
    ) {
        fun marshaller(): u3.n_2 {
            return object : u3.n_2 {
                override fun marshal(writer: p_2) {
                    writer.f(RESPONSE_FIELDS[0], this@ViewerRegisterMobileDevice.__typename)
                    writer.d(RESPONSE_FIELDS[1], this@ViewerRegisterMobileDevice.mobileDevice.marshaller())
                }
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<q_2> = arrayOf(
                q_2.h("__typename", "__typename", null, false, null),
                q_2.g("mobileDevice", "mobileDevice", null, false, null)
            )

            operator fun invoke(reader: o_2): ViewerRegisterMobileDevice {
                val __typename = reader.k(RESPONSE_FIELDS[0])!!
                // The nested object is required. A null from the reader throws at the !! below.
                val mobileDevice = reader.i<MobileDevice>(RESPONSE_FIELDS[1]) { reader ->
                    MobileDevice(reader)
                }!!
                return ViewerRegisterMobileDevice(__typename, mobileDevice)
            }
        }
    }

    companion object {
        /**
         * Returned by operationId() and kept alongside QUERY_DOCUMENT, so edit both together.
         */
        private const val OPERATION_ID = "f65ebdfe0baead9e421618d0d398d9b2a9c58bfb13fd7147f657fb0ebb2b189e"

        private val OPERATION_NAME: n_2 = object : n_2 {
            override fun name(): String {
                return "RegisterMobileDevice"
            }
        }

        /**
         * Variable names here must match the keys in valueMap and marshal, and the argument names
         * must match RESPONSE_FIELDS. Renaming one side alone breaks the binding.
         */
        private val QUERY_DOCUMENT: String = k_2.a("mutation RegisterMobileDevice(\$uniqueDeviceIdentifier: String!, \$userAgent: String!, \$rsaPublicKey: String!, \$aesEncryptionMode: MobileDeviceAesEncryptionModeEnum!, \$operatingSystem: MobileDeviceOperatingSystemEnum!, \$blueIdIdentifier: String, \$pushNotificationToken: String, \$appVersion: String, \$operatingSystemVersion: String, \$manufacturer: String, \$deviceName: String, \$oauthClientId: String) {\n" +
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
