// Stand-in for the manager client API's calendar bean (not served by any registry).
package com.clustercontrol.calendar.ejb.session;

import com.clustercontrol.bean.Property;
import java.rmi.RemoteException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;

public interface CalendarController extends EJBObject {
	/** Rows of [calendarId, name, validTimeFrom, validTimeTo, description, creatorName, createTimestamp]. */
	ArrayList getCalendarList() throws RemoteException;

	/** Mode 0: an empty template; any other mode: the stored calendar. */
	Property getCalendarProperty(String calendarId, int mode, Locale locale) throws FinderException, RemoteException;

	void addCalendar(Property property) throws CreateException, RemoteException;

	void modifyCalendar(Property property) throws FinderException, RemoteException;

	/** Rows of [Integer dayOfWeek, Time timeFrom, Time timeTo, description]. */
	ArrayList getWeekdayList(String calendarId) throws RemoteException;

	Property getWeekdayProperty(String calendarId, Integer weekday, Time timeFrom, Time timeTo, int mode, Locale locale) throws RemoteException;

	void addWeekday(String calendarId, Property property) throws FinderException, RemoteException;

	void deleteWeekday(String calendarId, Integer weekday, Time timeFrom, Time timeTo) throws FinderException, RemoteException;

	/** Rows of [Boolean execute, Date timeFrom, Date timeTo, description]. */
	ArrayList getAddList(String calendarId) throws RemoteException;

	Property getAddInfoProperty(String calendarId, Date timeFrom, Date timeTo, int mode, Locale locale) throws RemoteException;

	void addAddInfo(String calendarId, Property property) throws FinderException, RemoteException;

	void deleteAddInfo(String calendarId, Date timeFrom, Date timeTo) throws FinderException, RemoteException;

	void deleteCalendar(String calendarId) throws FinderException, RemoteException;
}
