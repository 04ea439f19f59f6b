package om.model;

/**
 * Settings of the repository kept with its data.
 */
public class Settings {

	private String startTime = null;
	private String endTime = null;

	public void clear() {
		startTime = null;
		endTime = null;
	}//clear

	public String getStartTime() { return startTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }

	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }

}//Settings
