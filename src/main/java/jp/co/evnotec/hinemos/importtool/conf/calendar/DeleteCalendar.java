/*
 * Fetches the calendar list from the manager's calendar controller and deletes each entry by its
 * ID, logging start and end; any failure talking to the controller ends the process with exit code
 * 14.
 */
package jp.co.evnotec.hinemos.importtool.conf.calendar;

import com.clustercontrol.calendar.ejb.session.CalendarController;

import java.util.ArrayList;

import jp.co.evnotec.hinemos.util.EjbConnectionManager;
import jp.co.evnotec.hinemos.util.Messages;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DeleteCalendar {
	private static Log log = LogFactory.getLog(DeleteCalendar.class);

	public void delete() {
		// ログ出力
		String[] msgArgs = new String[1];
		msgArgs[0] = Messages.getMsg("ImportTool.Delete");
		log.info(Messages.getMsg("ImportTool.Calendar.Start", msgArgs));

		// カレンダID一覧を取得
		ArrayList calendarList = getCalendarList();
		// False when the list is null, so no deletion is attempted; an empty list simply runs zero
		// iterations.
		if (calendarList instanceof ArrayList) {
			ArrayList calendarIdArray = null;
			String calendarId = null;

			for (int i = 0; i < calendarList.size(); i++) {
				// Each row is itself a list whose first element is the calendar ID.
				calendarIdArray = (ArrayList) calendarList.get(i);
				calendarId = (String) calendarIdArray.get(0);
				deleteCalendarInfo(calendarId);
			}

		}

		// ログ出力
		log.info(Messages.getMsg("ImportTool.Calendar.End", msgArgs));
	}

	protected void deleteCalendarInfo(String calendarId) {
		CalendarController bean = EjbConnectionManager.getConnectionManager().getCalendarController();

		try {
			Object[] msgArgs = new Object[1];
			msgArgs[0] = calendarId;

			// The ID is logged with the "modify" message label before the delete call.
			log.info(Messages.getMsg("ImportTool.CalendarID", msgArgs) +
					" (" + Messages.getMsg("modify") + ")");

			bean.deleteCalendar(calendarId);
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

	}

	protected ArrayList getCalendarList() {
		CalendarController bean = EjbConnectionManager.getConnectionManager().getCalendarController();
		ArrayList ret = null;

		// On exception the process exits, so the return below is reached only on success.
		try {
			ret = bean.getCalendarList();
		} catch (Exception e) {
			log.error(Messages.getMsg("ImportTool.ConnectManagerFailed"), e);
			System.exit(14);
		}

		return ret;
	}

}
