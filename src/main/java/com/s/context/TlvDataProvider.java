/*
 * Builds a TlvData from the application selection result held in ProcessingData. It takes the DF
 * name, the proprietary template, the selected AID and the additional data from the FCI template,
 * and the online-cryptogram flag from the application configuration.
 */
package com.s.context;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.s.emv.EmvTemplate;
import com.s.fci.Application;
import com.s.s.FciTemplate;
import com.s.fci.ProprietaryTemplate;
import com.s.flow.DataProvider;
import com.s.eb.Session;
import com.s.selection.SelectionData;

import config.ConfigData;

public final class TlvDataProvider implements DataProvider {

	@Override
	public final Object provide(Session session) {
		SelectionData selection = session.getProcessingData().j;
		// With no selection data or no FCI template, the method returns a default TlvData rather
		// than null.
		if (selection != null) {
			FciTemplate fciTemplate = selection.fciTemplate;
			if (fciTemplate != null) {
				Tlv dfName = fciTemplate.dfName;
				EmvTemplate template = fciTemplate.proprietaryTemplate;
				// A null template passes through the cast, but any other EmvTemplate subtype
				// throws ClassCastException.
				ProprietaryTemplate proprietaryTemplate = (ProprietaryTemplate) template;
				Application cardApplication;
				Tlv selectedAid;
				if (proprietaryTemplate != null && (cardApplication = proprietaryTemplate.cardApplication) != null) {
					selectedAid = cardApplication.aid;
				} else {
					selectedAid = null;
				}

				Tlv additionalData = proprietaryTemplate != null ? proprietaryTemplate.additionalData : null;
				ConfigData emvAppConfig = session.getProcessingData().h.configData;
				// A missing configuration counts as no online cryptogram required.
				boolean onlineRequired = emvAppConfig != null ? emvAppConfig.onlineCryptogramRequired : false;
				return new TlvData(dfName, proprietaryTemplate, selectedAid, additionalData, onlineRequired);
			}
		}

		return new TlvData();
	}

}
