// Stands in for the account's generated web-service client: only the members the IDE code calls.
package com.talbemex.webservices.setup.customization_2017_1;


public class CrmCustomField extends CustomFieldType {
	private Boolean appliesToCampaign;
	private Boolean appliesToCase;
	private Boolean appliesToEvent;
	private Boolean appliesToIssue;
	private Boolean appliesToPhoneCall;
	private Boolean appliesToProjectTask;
	private Boolean appliesToSolution;
	private Boolean appliesToTask;

	public CrmCustomField() {
	}

	public Boolean getAppliesToCampaign() {
		return appliesToCampaign;
	}

	public void setAppliesToCampaign(Boolean appliesToCampaign) {
		this.appliesToCampaign = appliesToCampaign;
	}

	public Boolean getAppliesToCase() {
		return appliesToCase;
	}

	public void setAppliesToCase(Boolean appliesToCase) {
		this.appliesToCase = appliesToCase;
	}

	public Boolean getAppliesToEvent() {
		return appliesToEvent;
	}

	public void setAppliesToEvent(Boolean appliesToEvent) {
		this.appliesToEvent = appliesToEvent;
	}

	public Boolean getAppliesToIssue() {
		return appliesToIssue;
	}

	public void setAppliesToIssue(Boolean appliesToIssue) {
		this.appliesToIssue = appliesToIssue;
	}

	public Boolean getAppliesToPhoneCall() {
		return appliesToPhoneCall;
	}

	public void setAppliesToPhoneCall(Boolean appliesToPhoneCall) {
		this.appliesToPhoneCall = appliesToPhoneCall;
	}

	public Boolean getAppliesToProjectTask() {
		return appliesToProjectTask;
	}

	public void setAppliesToProjectTask(Boolean appliesToProjectTask) {
		this.appliesToProjectTask = appliesToProjectTask;
	}

	public Boolean getAppliesToSolution() {
		return appliesToSolution;
	}

	public void setAppliesToSolution(Boolean appliesToSolution) {
		this.appliesToSolution = appliesToSolution;
	}

	public Boolean getAppliesToTask() {
		return appliesToTask;
	}

	public void setAppliesToTask(Boolean appliesToTask) {
		this.appliesToTask = appliesToTask;
	}
}
