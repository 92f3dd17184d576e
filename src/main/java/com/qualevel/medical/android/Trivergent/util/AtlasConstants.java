package com.qualevel.medical.android.Trivergent.util;

/**
 * Constants shared by the screens and the service calls.
 */
public class AtlasConstants {

    /** Base address of the lab-results service. */
    public static final String SERVICE_URL = "https://reports.example/api/";

    /** Values of the extras that tell LoginActivity why it was opened. */
    public static final Boolean SESSION_TIMEOUT = true;
    public static final Boolean UNAUTHORIZED_ACCESS = true;
    public static final Boolean MOBILEACCESS_DISABLED_VALUE = true;

    /** Patient detail captions that the details screen does not show. */
    public static final String[] PATIENT_DETAIL_IGNORE_ELEMENT_CAPTION_ARR = {"SSN", "Patient Row ID"};

    /** Insurance captions that the details screen shows; all others are left out. */
    public static final String[] PATIENT_INSURANCE_INCLUDE_ELEMENT_CAPTION_ARR = {"Insurance Name", "Policy Number", "Group Number"};
}
