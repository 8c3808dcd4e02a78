/*
 * Builds a License event with empty text and value whose optional values also carry the license
 * properties under QuestKey-prefixed keys. The properties are added while the super constructor's
 * arguments are evaluated, before the event exists.
 */
package com.raldaro.reactive.impl.event;

import com.raldaro.reactive.api.EventType;
import com.raldaro.reactive.api.IQuestKeyLicenseProperties;
import com.raldaro.reactive.api.IValues;
import com.raldaro.reactive.impl.utils.DateUtils;

import java.util.Date;
import java.util.UUID;

public class LicenseQuestKeyEvent extends Event {

    public LicenseQuestKeyEvent(IQuestKeyLicenseProperties licenseProperties, UUID idProduct, UUID idSubProduct, Date timestamp,
                                UUID idSession, UUID idMachine, String idUser, IValues optionalValues) {
        super(idProduct, idSubProduct, EventType.License, timestamp, "", "", idSession, idMachine, idUser, getAppendedValues(optionalValues, licenseProperties));

    }

    /**
     * Static because it runs inside the super call, where no instance method may be used. It adds
     * to the caller's own IValues and returns that same object, so the caller sees the added keys
     * too. Nothing is caught here, so any failure stops construction.
     */
    private static IValues getAppendedValues(IValues values, IQuestKeyLicenseProperties licenseProperties) {
        values.add("QuestKeyVersion", licenseProperties.getVersion());
        // Expiry uses the round-trip format, not the UTC format Event uses for Time.
        values.add("QuestKeyExpiry", DateUtils.FORMAT_FULL_ISO_8601_ROUND_TRIP.format(licenseProperties.getExpiry()));
        values.add("QuestKeyDatedTrial", licenseProperties.isDatedTrial());
        values.add("QuestKeyTrialLimitOverride", licenseProperties.isTrialLimitOverride());
        values.add("QuestKeySysDateTrial", licenseProperties.isSysDateTrial());
        values.add("QuestKeyTerm", licenseProperties.isTerm());
        values.add("QuestKeyEnterprise", licenseProperties.isEnterprise());
        values.add("QuestKeyTrialLimit", licenseProperties.getTrialLimit());
        values.add("QuestKeyFreeware", licenseProperties.isFreeware());
        values.add("QuestKeySite", licenseProperties.isSite());
        values.add("QuestKeyTrialLength", licenseProperties.getSysDateTrialLength());
        values.add("QuestKeyMagnitude", licenseProperties.getMagnitude());
        values.add("QuestKeyUOM", licenseProperties.getUom());
        return values;
    }

}
