// Manager stand-in: calendars with their weekday rules and irregular dates, kept in memory.
package standin;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.ejb.DuplicateKeyException;
import javax.ejb.FinderException;

import com.clustercontrol.bean.DayOfWeekConstant;
import com.clustercontrol.bean.Property;

public class CalendarStore {
	private final Table<Property> calendars = new Table<Property>();
	private final LinkedHashMap<String, ArrayList<ArrayList<Object>>> weekdays = new LinkedHashMap<String, ArrayList<ArrayList<Object>>>();
	private final LinkedHashMap<String, ArrayList<ArrayList<Object>>> addInfos = new LinkedHashMap<String, ArrayList<ArrayList<Object>>>();

	public synchronized ArrayList getCalendarList() {
		ArrayList<ArrayList<Object>> list = new ArrayList<ArrayList<Object>>();
		for (Property calendar : calendars.values()) {
			ArrayList<Object> row = new ArrayList<Object>();
			for (String id : new String[] { "id", "name", "validTimeFrom", "validTimeTo", "description", "creatorName",
					"createTimestamp" }) {
				row.add(AccessStore.value(calendar, id));
			}
			list.add(row);
		}
		return list;
	}

	public synchronized Property getCalendarProperty(String calendarId, int mode, Locale locale) throws FinderException {
		if (mode != 0) {
			return calendars.get(calendarId);
		}
		return tree("calendar", "id", "name", "validTimeFrom", "validTimeTo", "description", "createTimestamp",
				"creatorName", "modifyTimestamp", "modifierName");
	}

	/**
	 * In this stub the creator is always the fixed name standin, whereas the manager records the
	 * signed-in user who adds the calendar.
	 */
	public synchronized void addCalendar(Property property) throws DuplicateKeyException {
		String id = (String) AccessStore.value(property, "id");
		AccessStore.set(property, "createTimestamp", new Date());
		AccessStore.set(property, "creatorName", "standin");
		calendars.add(id, property);
		weekdays.put(id, new ArrayList<ArrayList<Object>>());
		addInfos.put(id, new ArrayList<ArrayList<Object>>());
	}

	/**
	 * Only the modification time is stamped here. This stub leaves modifierName unset, whereas the
	 * manager records the user making the change.
	 */
	public synchronized void modifyCalendar(Property property) throws FinderException {
		AccessStore.set(property, "modifyTimestamp", new Date());
		calendars.modify((String) AccessStore.value(property, "id"), property);
	}

	public synchronized void deleteCalendar(String calendarId) throws FinderException {
		calendars.delete(calendarId);
		weekdays.remove(calendarId);
		addInfos.remove(calendarId);
	}

	public synchronized ArrayList getWeekdayList(String calendarId) {
		return rows(weekdays, calendarId);
	}

	/**
	 * Every argument is ignored. This stub always returns an empty weekday tree, whereas the
	 * manager fills it from the weekday rule the arguments name when that rule is edited.
	 */
	public Property getWeekdayProperty(String calendarId, Integer weekday, Time timeFrom, Time timeTo, int mode,
			Locale locale) {
		return tree("weekday", "weekday", "timeFrom", "timeTo", "description");
	}

	public synchronized void addWeekday(String calendarId, Property property) throws FinderException {
		calendars.get(calendarId);
		weekdays.get(calendarId).add(new ArrayList<Object>(Arrays.asList(
				DayOfWeekConstant.stringToType((String) AccessStore.value(property, "weekday")),
				new Time(((Date) AccessStore.value(property, "timeFrom")).getTime()),
				new Time(((Date) AccessStore.value(property, "timeTo")).getTime()),
				AccessStore.value(property, "description"))));
	}

	public synchronized void deleteWeekday(String calendarId, Integer weekday, Time timeFrom, Time timeTo)
			throws FinderException {
		remove(weekdays, calendarId, weekday, timeFrom, timeTo);
	}

	public synchronized ArrayList getAddList(String calendarId) {
		return rows(addInfos, calendarId);
	}

	/**
	 * Every argument is ignored here too. This stub always returns an empty tree, with no lookup
	 * of the irregular date the arguments name.
	 */
	public Property getAddInfoProperty(String calendarId, Date timeFrom, Date timeTo, int mode, Locale locale) {
		return tree("addInfo", "execute", "timeFrom", "timeTo", "description");
	}

	public synchronized void addAddInfo(String calendarId, Property property) throws FinderException {
		calendars.get(calendarId);
		addInfos.get(calendarId).add(new ArrayList<Object>(Arrays.asList(AccessStore.value(property, "execute"),
				AccessStore.value(property, "timeFrom"), AccessStore.value(property, "timeTo"),
				AccessStore.value(property, "description"))));
	}

	public synchronized void deleteAddInfo(String calendarId, Date timeFrom, Date timeTo) throws FinderException {
		remove(addInfos, calendarId, null, timeFrom, timeTo);
	}

	private static Property tree(String rootId, String... ids) {
		Property root = new Property(rootId, null);
		for (String id : ids) {
			root.addChildren(new Property(id, null));
		}
		return root;
	}

	private static ArrayList rows(LinkedHashMap<String, ArrayList<ArrayList<Object>>> map, String calendarId) {
		return map.containsKey(calendarId) ? new ArrayList<Object>(map.get(calendarId)) : new ArrayList<Object>();
	}

	/** Removes the row of the calendar with these times (and this first column, unless the key is null). */
	private static void remove(LinkedHashMap<String, ArrayList<ArrayList<Object>>> map, String calendarId, Object key,
			Date from, Date to) throws FinderException {
		if (map.containsKey(calendarId)) {
			for (Iterator<ArrayList<Object>> it = map.get(calendarId).iterator(); it.hasNext();) {
				ArrayList<Object> row = it.next();
				if ((key == null || key.equals(row.get(0))) && ((Date) row.get(1)).getTime() == from.getTime()
						&& ((Date) row.get(2)).getTime() == to.getTime()) {
					it.remove();
					return;
				}
			}
		}
		throw new FinderException(calendarId);
	}
}
