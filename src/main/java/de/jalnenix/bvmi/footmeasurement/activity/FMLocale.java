/*
 * Supplies the user-visible texts of the foot-measurement screens by key, in two layers. A static
 * initializer fills a built-in table once per class load: German when the default locale's
 * three-letter language code is "deu", English otherwise. Constructing an instance with the
 * launching Intent stores an optional override map from the extra "EXTRA_LOCALE_MAP" in a static
 * field that every instance shares. getString looks a key up in the override map, then in the
 * built-in table, and finally returns the key itself, so a non-null key never yields null.
 */
package de.jalnenix.bvmi.footmeasurement.activity;

import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Instances carry no state of their own, because every instance reads the same two static maps, so
 * it makes no difference which object a caller uses.
 */
public class FMLocale {
    /**
     * Overrides taken from the Intent. It is null until a constructor runs, and each later
     * construction replaces it whole instead of merging into it.
     */
    public static HashMap<String, String> langMap = null;
    /**
     * Built-in fallback table, filled by the static initializer before any constructor or
     * getString call can run. This class does not reassign it afterwards.
     */
    public static HashMap<String, String> sDefaultLangMap = null;

    static {
        // Both language branches put into this one map, so the table holds the values of exactly
        // one language for as long as the class stays loaded.
        sDefaultLangMap = new HashMap<String, String>();

        // Read only once, when the class loads. Changing the device language later does not
        // rebuild the table, so the fallback texts keep the language that was active at first use.
        String sLang = Locale.getDefault().getISO3Language();

        // Only the exact code "deu" selects German, and every other language takes the English
        // branch. Both branches need the same keys: a key put in only one of them, such as the
        // welcome-activity name here, makes getString return the bare key in the other language.
        if (sLang.equals("deu")) {
            //Activity Name
            sDefaultLangMap.put("fmString_welcomeactivity", "Willkommen");

            // Welcome view strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_navbar_button_back", "Zurück");
            // The title and info keys are put again right after this. HashMap keeps one value per
            // key, so the later puts replace these, and the stored info text is the one without
            // the line break.
            sDefaultLangMap.put("galvelix_app_ar_measurement_welcome_title", "Fußvermessung");
            sDefaultLangMap.put("galvelix_app_ar_measurement_welcome_label_info", "Hier können Sie Ihre Schuhgröße in wenigen Schritten ermitteln.\nWir empfehlen Ihnen, sich vorher die Bedienungsanleitung (Hilfe) durchzulesen oder das Video-Tutorial anzuschauen.");
            sDefaultLangMap.put("galvelix_app_ar_measurement_welcome_title", "Fußvermessung");
            sDefaultLangMap.put("galvelix_app_ar_measurement_welcome_label_info", "Hier können Sie Ihre Schuhgröße in wenigen Schritten ermitteln. Wir empfehlen Ihnen, sich vorher die Bedienungsanleitung (Hilfe) durchzulesen oder das Video-Tutorial anzuschauen.");

            // Laufzettel view strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_choosesubjecttomeasurement_label_title", "1. Auszumessende Person");
            // Steps one to three of the run sheet. Each step has a numbered title, an info text
            // and one label per button choice: three subjects, two sheet sizes and two operator
            // modes.
            sDefaultLangMap.put("galvelix_app_ar_measurement_choosesubjecttomeasurement_label_info_new", "Wer wird vermessen? Bitte wählen Sie aus den unten stehenden Möglichkeiten eine aus. Es wird empfohlen. die Füße von Kindern durch die Eltern messen zu lassen.");
            sDefaultLangMap.put("galvelix_app_ar_measurement_choosesubjecttomeasurement_button_male", "Mann");
            sDefaultLangMap.put("galvelix_app_ar_measurement_choosesubjecttomeasurement_button_female", "Frau");
            sDefaultLangMap.put("galvelix_app_ar_measurement_choosesubjecttomeasurement_button_child", "Kind");
            sDefaultLangMap.put("galvelix_app_ar_measurement_choosesheetsize_label_title", "2. Papierauswahl");
            sDefaultLangMap.put("galvelix_app_ar_measurement_choosesheetsize_label_info_new", "wählen Sie für große Füße DIN A3. Sollten Sie kein DIN A3 Blatt haben, können Sie alternativ auch zwei DIN A4 Blätter aneinander legen.");
            sDefaultLangMap.put("galvelix_app_ar_measurement_choosesheetsize_button_DINA4", "DIN A4");
            sDefaultLangMap.put("galvelix_app_ar_measurement_choosesheetsize_button_DINA3", "DIN A3");
            sDefaultLangMap.put("galvelix_app_ar_measurement_chooseoperator_label_title", "3. Ermittlung der Schuhgröße");
            sDefaultLangMap.put("galvelix_app_ar_measurement_chooseoperator_label_info", "Wie soll die Schuhgröße ermittelt werden?");
            sDefaultLangMap.put("galvelix_app_ar_measurement_chooseoperator_button_self", "Allein");
            sDefaultLangMap.put("galvelix_app_ar_measurement_chooseoperator_button_withhelp", "Mit Hilfe");

            // Welcome Button strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_button_start_title", "Messung jetzt starten");
            // The start-button and video-teaser labels. The teaser text is the same in both
            // branches.
            sDefaultLangMap.put("galvelix_app_ar_measurement_button_teaser_video", "Video Tutorial");

            // CameraOverlay strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_chooseoperator_cameraoverlay_label_hint_taptotakeaphoto", "Tippen Sie auf den Bildschirm, um ein Foto aufzunehmen.");
            // The two camera-overlay hints, one for tapping to take a photo and one for holding
            // the device level first.
            sDefaultLangMap.put("galvelix_app_ar_measurement_chooseoperator_cameraoverlay_label_hint_leveldevice", "Bitte halten Sie das Gerät gerade, um ein Foto aufnehmen zu können.");

            //Scanner view strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_takephoto_title", "Scanner");

            //Check photo view strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_checkphoto_title", "Foto überprüfen");
            // Texts for the photo-check screen: the info text, the progress text, the repeat
            // button and the error title.
            sDefaultLangMap.put("galvelix_app_ar_measurement_checkphoto_label_info", "Bitte überprüfen Sie, ob das Blatt und die Ausdehnung des Fuß es richtig erkannt wurden.");
            sDefaultLangMap.put("galvelix_app_ar_measurement_checkphoto_label_info_progress", "Das Bild wird analysiert.");
            sDefaultLangMap.put("galvelix_app_ar_measurement_checkphoto_button_repeat", "Erneut messen");
            sDefaultLangMap.put("galvelix_app_ar_measurement_checkphoto_error_title", "Messung fehlgeschlagen");

            //Result view strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_result_button_repeatmeasurement", "Erneut messen");
            sDefaultLangMap.put("galvelix_app_ar_measurement_result_button_stop", "Messung beenden");
            sDefaultLangMap.put("galvelix_app_ar_measurement_label_result", "Ihr Ergebnis");
            sDefaultLangMap.put("galvelix_app_ar_measurement_label_info_result", "Ihre Fuß größenvermessung hat folgende Werte ergeben:");

            //Static help view strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_help_static_title", "Hilfe");
            // Both branches store the same FMGlobal.URL_HELP_VIDEO constant, so the help link is
            // identical in either language unless the Intent map overrides this key.
            sDefaultLangMap.put("galvelix_app_ar_measurement_youtubelink", FMGlobal.URL_HELP_VIDEO);

            //Sizesystems  strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_sizesystem_DM", "DM");
            sDefaultLangMap.put("galvelix_app_ar_measurement_sizesystem_EU", "EU");
            sDefaultLangMap.put("galvelix_app_ar_measurement_sizesystem_UK", "UK");
            // EU_DM and UK_DM reuse the plain EU and UK labels, so these systems cannot be told
            // apart by their displayed text.
            sDefaultLangMap.put("galvelix_app_ar_measurement_sizesystem_EU_DM", "EU");
            sDefaultLangMap.put("galvelix_app_ar_measurement_sizesystem_UK_DM", "UK");
            sDefaultLangMap.put("galvelix_app_ar_measurement_sizesystem_NB", "NB");
            sDefaultLangMap.put("galvelix_app_ar_measurement_sizesystem_US", "US");
            sDefaultLangMap.put("galvelix_app_ar_measurement_sizesystem_USSPORT", "US Sport");
            // This is the only size-system label that differs between the branches; the other
            // codes read the same in both languages.
            sDefaultLangMap.put("galvelix_app_ar_measurement_sizesystem_METRIC", "Fuß lange");

            //Checkphoto static help view strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_statichelp_instruction_page1", "Sieben tagen ein weißes Papier einer Standard Gr  e (z.B. DIN A4) und für jeden zu vermessenden Fuß  eine passende d nne dunkle Socke.");
            // Help is split into seven pages keyed page1 to page7. If a branch left one out,
            // getString would return that page's key instead of its text.
            sDefaultLangMap.put("galvelix_app_ar_measurement_statichelp_instruction_page2", "Suchen Sie im Raum nach einer Stelle mit festem, dunklem Untergrund. Platzieren Sie das Papier so, da es mit der kürzeren Kante bündig an einer geraden Wand oder Fuß leiste anliegt.");
            sDefaultLangMap.put("galvelix_app_ar_measurement_statichelp_instruction_page3", "Setzen Sie den zu vermessenden Fuß mittig auf das Blatt, so da die Ferse die Wand bzw. die Fußleiste gerade berührt. Wand bzw. Fuß leiste messen plan sein und dürfen kein Profil haben.");
            sDefaultLangMap.put("galvelix_app_ar_measurement_statichelp_instruction_page4", "Stellen Sie sich aufrecht hin, so da der zu vermessende Fuß belastet ist. Halten Sie das Gerät etwa auf Hfth he so, da  das Papier innerhalb des gr nen Rechtecks liegt.");
            sDefaultLangMap.put("galvelix_app_ar_measurement_statichelp_instruction_page5", "Es gibt auch einen Messmodus mit Hilfe, bei dem die Bildaufnahme durch eine zweite Person durchgeführt wird.");
            sDefaultLangMap.put("galvelix_app_ar_measurement_statichelp_instruction_page6", "Kontrollieren Sie das Messergebnis anhand der markierten Punkte und der gefundenen Blattkanten. Analysefehler können v.a. durch Schatten aufgrund einseitiger Beleuchtung entstehen. Sorgen Sie in diesem Falle für eine gleichnamige Ausleuchtung der Umgebung.");
            sDefaultLangMap.put("galvelix_app_ar_measurement_statichelp_instruction_page7", "Da linker und rechter Fuß häufig unterschiedlich lang sind, empfielt es sich, beide Füße nacheinander zu vermessen. Durch mehrmaliges Messen können Fehlmessungen ausgeschlossen werden.");

            //Measurement result strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_label_result_sizesystem", "System");
            sDefaultLangMap.put("galvelix_app_ar_measurement_label_result_length", "Länge");
            sDefaultLangMap.put("galvelix_app_ar_measurement_label_result_width", "Breite");
            // "-" is a non-empty value, so getString returns it as stored and never falls back to
            // the key for this entry.
            sDefaultLangMap.put("galvelix_app_ar_measurement_label_result_unknown", "-");
            sDefaultLangMap.put("galvelix_app_ar_measurement_label_result_hint_repeatmeasurement_normal", "Es wird empfohlen, nacheinander beide Füße zu vermessen, da diese unterschiedliche Maße haben können.");

            //Checkphoto errors  strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_sheetvalidity_sheettooskewed", "Die gefundenen Kanten des Blattes sind zu verzerrt. Bitte sorgen Sie für einen dunklen, homogenen Untergrund und halten Sie das Gerät möglichst waagerecht.");
            // Three sheet-validity keys share this same message, so the user sees identical text
            // whether the edge was not found, the edges did not intersect or the points fell
            // outside the image.
            sDefaultLangMap.put("galvelix_app_ar_measurement_sheetvalidity_sheetedgenotfound", "Die Kanten des Blattes konnten nicht gefunden werden. Bitte bringen Sie das Blatt exakter in den markierten Bildbereich.");
            sDefaultLangMap.put("galvelix_app_ar_measurement_sheetvalidity_sheetnoedgesintersection", "Die Kanten des Blattes konnten nicht gefunden werden. Bitte bringen Sie das Blatt exakter in den markierten Bildbereich.");
            sDefaultLangMap.put("galvelix_app_ar_measurement_sheetvalidity_sheetpointsoutofimagebounds", "Die Kanten des Blattes konnten nicht gefunden werden. Bitte bringen Sie das Blatt exakter in den markierten Bildbereich.");
            // The foot-validity messages differ for each failure: missing points, a foot longer
            // than the sheet, and a foot implausibly short.
            sDefaultLangMap.put("galvelix_app_ar_measurement_footvalidity_missingpoints", "Die Fußvermessung ist fehlgeschlagen, da nicht alle Messpunkte am Fuss gefunden werden konnten. Der Fuß muss eine dunkle Socke tragen und darf nicht über das Blatt Papier hinausragen.");
            sDefaultLangMap.put("galvelix_app_ar_measurement_footvalidity_footlongerthansheet", "Die Fußvermessung ist fehlgeschlagen, da der Fuß länger als das Blatt erscheint. Der Fuß darf nicht über das Blatt hinausragen.");
            sDefaultLangMap.put("galvelix_app_ar_measurement_footvalidity_footshorterthanallowed", "Die Fußvermessung ist fehlgeschlagen, da die gemessene Fußlänge unplausibel kurz erscheint. Das Blatt sowie die Ferse müssen an der Wand oder der Fußleiste anliegen.");
        } else { // English language
            // Welcome view strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_navbar_button_back", "Back");
            // Every value in this branch is non-empty, so getString returns it as stored, and only
            // a non-empty override entry replaces it. Unlike the German branch, this branch has no
            // welcome-activity name entry.
            sDefaultLangMap.put("galvelix_app_ar_measurement_welcome_title", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_welcome_label_info", "??");

            // Laufzettel view strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_choosesubjecttomeasurement_label_title", "1. ??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_choosesubjecttomeasurement_label_info_new", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_choosesubjecttomeasurement_button_male", "Male");
            sDefaultLangMap.put("galvelix_app_ar_measurement_choosesubjecttomeasurement_button_female", "Female");
            sDefaultLangMap.put("galvelix_app_ar_measurement_choosesubjecttomeasurement_button_child", "Child");
            sDefaultLangMap.put("galvelix_app_ar_measurement_choosesheetsize_label_title", "2. ??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_choosesheetsize_label_info_new", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_choosesheetsize_button_DINA4", "DIN A4");
            // The sheet-size labels are the same in both languages.
            sDefaultLangMap.put("galvelix_app_ar_measurement_choosesheetsize_button_DINA3", "DIN A3");
            sDefaultLangMap.put("galvelix_app_ar_measurement_chooseoperator_label_title", "3. ??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_chooseoperator_label_info", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_chooseoperator_button_self", "Alone");
            sDefaultLangMap.put("galvelix_app_ar_measurement_chooseoperator_button_withhelp", "With help");

            // Welcome Button strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_button_start_title", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_button_teaser_video", "Video Tutorial");

            // CameraOverlay strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_chooseoperator_cameraoverlay_label_hint_taptotakeaphoto", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_chooseoperator_cameraoverlay_label_hint_leveldevice", "??");

            //Scanner view strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_takephoto_title", "??");

            //Check photo view strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_checkphoto_title", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_checkphoto_label_info", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_checkphoto_label_info_progress", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_checkphoto_button_repeat", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_checkphoto_error_title", "??");

            //Result view strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_result_button_repeatmeasurement", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_result_button_stop", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_label_result", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_label_info_result", "??");

            //Static help view strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_help_static_title", "Help");
            sDefaultLangMap.put("galvelix_app_ar_measurement_youtubelink", FMGlobal.URL_HELP_VIDEO);

            //Sizesystems  strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_sizesystem_DM", "DM");
            sDefaultLangMap.put("galvelix_app_ar_measurement_sizesystem_EU", "EU");
            sDefaultLangMap.put("galvelix_app_ar_measurement_sizesystem_UK", "UK");
            sDefaultLangMap.put("galvelix_app_ar_measurement_sizesystem_EU_DM", "EU");
            sDefaultLangMap.put("galvelix_app_ar_measurement_sizesystem_UK_DM", "UK");
            sDefaultLangMap.put("galvelix_app_ar_measurement_sizesystem_NB", "NB");
            sDefaultLangMap.put("galvelix_app_ar_measurement_sizesystem_US", "US");
            sDefaultLangMap.put("galvelix_app_ar_measurement_sizesystem_USSPORT", "US Sport");
            sDefaultLangMap.put("galvelix_app_ar_measurement_sizesystem_METRIC", "Footlength");

            //Checkphoto static help view strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_statichelp_instruction_page1", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_statichelp_instruction_page2", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_statichelp_instruction_page3", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_statichelp_instruction_page4", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_statichelp_instruction_page5", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_statichelp_instruction_page6", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_statichelp_instruction_page7", "??");

            //Measurement result strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_label_result_sizesystem", "System");
            sDefaultLangMap.put("galvelix_app_ar_measurement_label_result_length", "Length");
            sDefaultLangMap.put("galvelix_app_ar_measurement_label_result_width", "Width");
            sDefaultLangMap.put("galvelix_app_ar_measurement_label_result_unknown", "-");
            sDefaultLangMap.put("galvelix_app_ar_measurement_label_result_hint_repeatmeasurement_normal", "??");

            //Checkphoto errors  strings
            sDefaultLangMap.put("galvelix_app_ar_measurement_sheetvalidity_sheettooskewed", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_sheetvalidity_sheetedgenotfound", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_sheetvalidity_sheetnoedgesintersection", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_sheetvalidity_sheetpointsoutofimagebounds", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_footvalidity_missingpoints", "??");
            sDefaultLangMap.put("galvelix_app_ar_measurement_footvalidity_footlongerthansheet", "??");
            // Like the German branch, the English one ends with the failure messages, and both
            // must keep the same keys so that a failure in either language resolves to text rather
            // than to its key.
            sDefaultLangMap.put("galvelix_app_ar_measurement_footvalidity_footshorterthanallowed", "??");
        }
    }

    /**
     * Assigns the static langMap, so every construction, including one without the extra, replaces
     * the overrides that all existing instances see.
     */
    public FMLocale(Intent intent) {
        // No extra leaves langMap null, which getString handles. An extra that is not a HashMap
        // makes the cast throw ClassCastException.
        langMap = (HashMap<String, String>) intent.getSerializableExtra("EXTRA_LOCALE_MAP");
    }

    /**
     * Resolves a key in three steps: the Intent map, then the built-in table, then the key itself.
     * Example: with an override map holding {"galvelix_app_ar_measurement_sizesystem_EU": ""}, the
     * empty override fails the first check and the built-in "EU" is returned. "fm_app_name", which
     * neither built-in table defines, comes back unchanged unless the Intent map supplies it.
     */
    public String getString(String key) {
        // Starts as "" so that, when there is no override map, the first emptiness check passes
        // straight on to the built-in table.
        String strTexte = "";
        if (langMap != null)
            strTexte = langMap.get(key);
        // TextUtils.isEmpty is true for a null result, meaning the key is absent, and for an empty
        // string, so a blank override never hides the built-in text.
        if (TextUtils.isEmpty(strTexte))
            strTexte = sDefaultLangMap.get(key);
        // fall back to the key itself
        if (TextUtils.isEmpty(strTexte))
            strTexte = key;
        // For any non-null key the result is non-null, and an empty key comes back as an empty
        // string.
        return strTexte;
    }
}
