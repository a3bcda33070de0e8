package com.ibm.handler.reader;

import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.rpd.common.bean.CIARiskResponseBean;
import com.engiweb.rpd.common.bean.CIARiskScoreBean;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;

/**
 * Turns a CIA risk-score JSON response into beans and keeps its total and bookmark on the response
 * cache.
 */
public class CIAListResponseCreator
{
	private final String	BOOKMARK			= "bookmark";
	private final String	TOTAL_ROWS			= "total_rows";
	private final String	ROWS				= "rows";
	private final String	POLICY_LEVEL		= "policyLevel";
	private final String	CRITICAL_RISK		= "critical";
	private final String	HIGH_RISK			= "high";
	private final String	MEDIUM_RISK			= "medium";
	private final String	LOW_RISK			= "low";
	private final String	POLICY_NAME			= "policyName";
	private final String	RISK_SCORE			= "cumulativeScore";
	private final String	ENTITLEMENT_NAME	= "entitlementName";
	private final String	APPLICATION_NAME	= "applicationName";
	private final String	ACCOUNT_NAME		= "accountName";
	private final String	ANALYSIS_TIMESTAMP	= "bookMarkTimeStamp";

	/**
	 * Returns null, not an empty list, when total_rows is absent or no row yields a bean. Once
	 * total_rows is present, the total and bookmark are saved even if no rows follow.
	 */
	public BeanList<CIARiskScoreBean> create(JsonNode parentNode, CIARiskResponseBean responseCache, Paging paging)
	{
		JsonNode nodeBookmark = parentNode.path(BOOKMARK);
		String nextBookMark = nodeBookmark.asText();

		JsonNode nodeTotalResult = parentNode.path(TOTAL_ROWS);
		if (!nodeTotalResult.isMissingNode()) {
			// A total that is not a number reads as 0, so no rows are read.
			int total = nodeTotalResult.asInt(0);
			responseCache.setTotalResults(total);
			responseCache.saveBookMark(nextBookMark);

			BeanList<CIARiskScoreBean> beanList = new BeanList<CIARiskScoreBean>();
			if (total > 0) {
				JsonNode nodeRows = parentNode.path(ROWS);
				Iterator<JsonNode> iter = nodeRows.elements();
				while (iter.hasNext()) {
					JsonNode node = iter.next();
					CIARiskScoreBean riskScoreBean = getRiskScoreBean(node);
					if (riskScoreBean != null) {
						beanList.add(riskScoreBean);
					}
				}
			}

			if (beanList.size() > 0)
				return beanList;
		}
		return null;
	}

	/**
	 * Only the first row is read. Null when total_rows is absent or zero, there are no rows, or
	 * the row has no bookMarkTimeStamp.
	 */
	public CIARiskScoreBean createAnalysisResponse(JsonNode parentNode)
	{
		JsonNode nodeTotalResult = parentNode.path(TOTAL_ROWS);
		if (!nodeTotalResult.isMissingNode()) {
			int total = nodeTotalResult.asInt(0);

			if (total > 0) {
				JsonNode nodeRows = parentNode.path(ROWS);
				Iterator<JsonNode> iter = nodeRows.elements();
				if (iter.hasNext()) {
					JsonNode node = iter.next();
					return getRiskAnalysisBean(node);
				}

			}
		}
		return null;
	}

	/**
	 * Keeps three decimals by formatting to four and dropping the last digit, e.g. "2.71828" gives
	 * "2.7183" and then "2.718". Null or empty gives "0.000"; text that is not a number throws
	 * NumberFormatException.
	 */
	private String truncateScore(String currentScore)
	{
		String truncatedStr = "0.0000";
		if ((currentScore != null) && (currentScore.length() > 0)) {
			float fCurrentScore = Float.parseFloat(currentScore);
			truncatedStr = String.format("%.4f", fCurrentScore);
		}

		int strLength = truncatedStr.length();
		if (strLength > 0)
			truncatedStr = truncatedStr.substring(0, strLength - 1);
		return truncatedStr;
	}

	private CIARiskScoreBean getRiskScoreBean(JsonNode jsNode)
	{
		CIARiskScoreBean riskScoreBean = new CIARiskScoreBean();

		JsonNode policyLevel = jsNode.path(POLICY_LEVEL);
		// Critical is folded into high; any other level leaves the risk level unset.
		if (policyLevel.asText().equals(CRITICAL_RISK) || policyLevel.asText().equals(HIGH_RISK))
			riskScoreBean.setRiskLevel(HIGH_RISK);
		else if (policyLevel.asText().equals(MEDIUM_RISK))
			riskScoreBean.setRiskLevel(MEDIUM_RISK);
		else if (policyLevel.asText().equals(LOW_RISK))
			riskScoreBean.setRiskLevel(LOW_RISK);

		JsonNode policyName = jsNode.path(POLICY_NAME);
		riskScoreBean.setViolation(policyName.asText());

		JsonNode riskScore = jsNode.path(RISK_SCORE);
		riskScoreBean.setRiskScore(truncateScore(riskScore.asText()));

		JsonNode entitlementName = jsNode.path(ENTITLEMENT_NAME);
		riskScoreBean.setEntitlementName(entitlementName.asText());

		JsonNode accountName = jsNode.path(ACCOUNT_NAME);
		riskScoreBean.setAccountName(accountName.asText());

		JsonNode applicationName = jsNode.path(APPLICATION_NAME);
		riskScoreBean.setApplicationName(applicationName.asText());

		return riskScoreBean;
	}

	private CIARiskScoreBean getRiskAnalysisBean(JsonNode jsNode)
	{
		JsonNode timestamp = jsNode.path(ANALYSIS_TIMESTAMP);
		if (!timestamp.isMissingNode()) {
			CIARiskScoreBean riskAnalysisBean = new CIARiskScoreBean();
			// A timestamp that is not a number reads as 0.
			riskAnalysisBean.setAnalysisTimeStamp(timestamp.asLong());

			return riskAnalysisBean;
		}

		return null;
	}
}
