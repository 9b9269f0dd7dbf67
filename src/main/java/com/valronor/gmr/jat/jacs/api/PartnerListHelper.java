package com.valronor.gmr.jat.jacs.api;

import com.annimon.stream.Stream;

import com.valronor.gmr.jat.jacs.partnerlist.model.PartnerModel;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Picks the sign-in partners of a journal.
 */
public class PartnerListHelper {

    /**
     * The partners whose journal ISSN equals journalIssn, in list order.
     */
    public List<PartnerModel> getFilteredPartnerList(List<PartnerModel> partnerModels, String journalIssn) {
        return Stream.of(partnerModels)
                .filter(partnerModel -> StringUtils.equals(partnerModel.getJournalIssn(), journalIssn))
                .toList();
    }
}
