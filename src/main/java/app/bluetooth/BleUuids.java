/*
 * Holds the service and characteristic UUIDs for the GATT services the app works with, and groups
 * them into RecordedCourse descriptions: one standard service with thirteen characteristics and
 * one custom service with three. Private fields hold the parsed UUIDs. The public role constants
 * and the singleton's getters return those same objects, so every route yields identical
 * instances. The service lists are static ArrayLists shared by every caller.
 */
package app.bluetooth;

import java.util.ArrayList;
import java.util.UUID;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

/**
 * Object for instantiating Bluetooth UUIDs
 */
public final class BleUuids {
    /**
     * Built before the UUID fields below, because static initializers run in textual order. The
     * empty constructor reads nothing, so this does no harm, but a constructor that used the
     * static UUIDs would see null.
     */
    public static final BleUuids instance = new BleUuids();
    private static final UUID baseServiceUuid =
            UUID.fromString("11000000-a752-11ea-bb37-0242ac130002");
    private static final UUID uuid1 =
            UUID.fromString("00000001-a752-11ea-bb37-0242ac130002");
    private static final UUID uuid2 =
            UUID.fromString("00000002-a752-11ea-bb37-0242ac130002");
    private static final UUID uuid3 =
            UUID.fromString("00000003-a752-11ea-bb37-0242ac130002");
    private static final UUID uuid4 =
            UUID.fromString("00000004-a752-11ea-bb37-0242ac130002");
    private static final UUID uuid5 =
            UUID.fromString("00000005-a752-11ea-bb37-0242ac130002");
    private static final UUID uuid6 =
            UUID.fromString("00000006-a752-11ea-bb37-0242ac130002");
    public static final UUID uuid9 =
            UUID.fromString("00000009-a752-11ea-bb37-0242ac130002");
    private static final UUID uuid8 =
            UUID.fromString("00000008-a752-11ea-bb37-0242ac130002");
    public static final UUID uuidA =
            UUID.fromString("0000000a-a752-11ea-bb37-0242ac130002");
    public static final UUID uuidC =
            UUID.fromString("0000000c-a752-11ea-bb37-0242ac130002");
    public static final UUID uuidD =
            UUID.fromString("0000000d-a752-11ea-bb37-0242ac130002");

    /**
     * Written on the standard Bluetooth base UUID pattern. standardServiceList pairs it with
     * uuidF, the characteristic FENLANEX_READ_CHANNEL names.
     */
    private static final UUID clientConfigUuid =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final UUID uuidF =
            UUID.fromString("0000000f-a752-11ea-bb37-0242ac130002");
    public static final UUID uuidE =
            UUID.fromString("0000000e-a752-11ea-bb37-0242ac130002");

    private static final UUID customServiceUuid =
            UUID.fromString("9cc60100-d049-4095-a9f1-eac4be630000");
    private static final UUID customCharUuid104 =
            UUID.fromString("9cc60104-d049-4095-a9f1-eac4be630000");
    private static final UUID customCharUuid103 =
            UUID.fromString("9cc60103-d049-4095-a9f1-eac4be630000");
    private static final UUID customCharUuid101 =
            UUID.fromString("9cc60101-d049-4095-a9f1-eac4be630000");

    private static final UUID serviceUuidFfe0 =
            UUID.fromString("0000FFE0-0000-1000-8000-00805F9B34FB");
    private static final UUID charUuidFfe1 =
            UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB");
    private static final UUID charUuidFfe2 =
            UUID.fromString("0000FFE2-0000-1000-8000-00805F9B34FB");
    /**
     * Same value as clientConfigUuid written in upper case. UUID.fromString parses hex without
     * regard to case, so the two UUIDs are equal under equals().
     */
    private static final UUID clientConfigUuidAlt =
            UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    private static final UUID otaServiceUuid =
            UUID.fromString("00035b03-58e6-07dd-021a-08123a000300");

    /**
     * Single-service description with two characteristics and no secondary lists.
     */
    private static final ArrayList<RecordedCourse> ffe0ServiceList =
            CollectionsKt.arrayListOf(
                    new RecordedCourse(
                            serviceUuidFfe0,
                            CollectionsKt.arrayListOf(charUuidFfe1, charUuidFfe2),
                            null,
                            null
                    )
            );

    /**
     * One custom service whose characteristics are listed in the order 104, 103, 101. The third
     * argument holds only 104, the UUID FENLANEX_T31_WRITE_UUID names, and the fourth is null.
     */
    public static final ArrayList<RecordedCourse> customServiceList =
            CollectionsKt.arrayListOf(
                    new RecordedCourse(
                            customServiceUuid,
                            CollectionsKt.arrayListOf(
                                    customCharUuid104,
                                    customCharUuid103,
                                    customCharUuid101
                            ),
                            CollectionsKt.arrayListOf(customCharUuid104),
                            null
                    )
            );

    /**
     * Base service with thirteen characteristics, listed in this order, with uuid9 before uuid8.
     * The third list holds uuid1 to uuid5, the ones the constants below name as the app name,
     * title, message, date and category writes. The fourth list pairs uuidF with clientConfigUuid.
     */
    public static final ArrayList<RecordedCourse> standardServiceList =
            CollectionsKt.arrayListOf(
                    new RecordedCourse(
                            baseServiceUuid,
                            CollectionsKt.arrayListOf(
                                    uuid1,
                                    uuid2,
                                    uuid3,
                                    uuid4,
                                    uuid5,
                                    uuid6,
                                    uuid9,
                                    uuid8,
                                    uuidA,
                                    uuidC,
                                    uuidD,
                                    uuidE,
                                    uuidF
                            ),
                            CollectionsKt.arrayListOf(
                                    uuid1,
                                    uuid2,
                                    uuid3,
                                    uuid4,
                                    uuid5
                            ),
                            CollectionsKt.arrayListOf(
                                    new Pair<>(uuidF, clientConfigUuid)
                            )
                    )
            );
    /**
     * The roles of the standard service's characteristics, as the session and the connection use
     * them; T31 devices use the custom service's three.
     */
    public static final UUID FENLANEX_WRITE_APP_NAME = uuid1;
    public static final UUID FENLANEX_WRITE_APP_TITLE = uuid2;
    public static final UUID FENLANEX_WRITE_APP_MESSAGE = uuid3;
    public static final UUID FENLANEX_WRITE_APP_DATE = uuid4;
    public static final UUID FENLANEX_WRITE_APP_CATEGORY = uuid5;
    public static final UUID FENLANEX_WRITE_APP_NOTIFICATION_READY = uuid6;
    /**
     * Role names don't follow the field numbering: IMEI is uuid8 while settings is uuid9, so check
     * the field behind each name rather than its suffix.
     */
    public static final UUID FENLANEX_READ_IMEI = uuid8;
    public static final UUID FENLANEX_WRITE_READ_SETTINGS = uuid9;
    public static final UUID FENLANEX_READ_ICCID = uuidA;
    public static final UUID FENLANEX_READ_OS_VERSION = uuidC;
    public static final UUID FENLANEX_READ_APP_VERSION = uuidD;
    public static final UUID FENLANEX_WRITE_CHANNEL = uuidE;
    public static final UUID FENLANEX_READ_CHANNEL = uuidF;
    /**
     * The T31 names alias the custom service's fields, so they match customServiceList entries by
     * identity as well as by equals().
     */
    public static final UUID FENLANEX_T31_SERVICE_UUID = customServiceUuid;
    public static final UUID FENLANEX_T31_WRITE_UUID = customCharUuid104;
    public static final UUID FENLANEX_T31_NOTIFICATION_UUID = customCharUuid103;
    public static final UUID FENLANEX_T31_SETTINGS_UUID = customCharUuid101;

    /**
     * Private, so instance is the only object through which the getters below can be called.
     */
    private BleUuids() {
    }

    /**
     * Instance getters over static fields. Only some UUIDs have one, and the private service,
     * descriptor and FFE0 UUIDs stay out of reach from other classes.
     */
    public final UUID getUuidD() {
        return uuidD;
    }

    public final UUID getUuidF() {
        return uuidF;
    }

    public final UUID getUuidA() {
        return uuidA;
    }

    public final UUID getUuid8() {
        return uuid8;
    }

    public final UUID getUuidC() {
        return uuidC;
    }

    public final UUID getCustomCharUuid104() {
        return customCharUuid104;
    }

    public final UUID getCustomServiceUuid() {
        return customServiceUuid;
    }

    public final UUID getCustomCharUuid103() {
        return customCharUuid103;
    }

    public final UUID getCustomCharUuid101() {
        return customCharUuid101;
    }

    public final UUID getUuid5() {
        return uuid5;
    }

    public final UUID getUuid4() {
        return uuid4;
    }

    public final UUID getUuid3() {
        return uuid3;
    }

    public final UUID getUuid1() {
        return uuid1;
    }

    public final UUID getUuid6() {
        return uuid6;
    }

    public final UUID getUuid2() {
        return uuid2;
    }

    public final UUID getUuidE() {
        return uuidE;
    }

    public final UUID getUuid9() {
        return uuid9;
    }

    /**
     * Returns the shared list itself, not a copy, so any change a caller makes is seen by every
     * other user of standardServiceList.
     */
    public final ArrayList getStandardServiceList() {
        return standardServiceList;
    }

    public final ArrayList getCustomServiceList() {
        return customServiceList;
    }
}
