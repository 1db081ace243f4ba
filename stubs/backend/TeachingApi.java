/*
 * Replacement for the app's REST backend: campuses, classrooms and their facilities, classes (班课) with their
 * settings, lessons (课次) and the teachers who give them (callers: ClassRoomServers, ClassTimeServers, the class
 * calls of OperateServers, OperateServers.getOrganizationOwerType).
 *
 * Tables (every record has agency_id): campuses {id, name}, facilities {id, name, icon}, classrooms {id,
 * campus_ids, classroom_name, classroom_adress, classroom_count, classroom_confi, classroom_img, create_id,
 * create_name}, courses {id, course_name, name, cate_code, cate_name, campus_id, photo, person, style, times,
 * start_date, end_date, pre_date, amount, audition, crowd, info, status, hot}, schedules {id, course_id,
 * campus_id, theme, info, img_id, start_time, end_time, teacher_id, classroom_id}. A class's category is one of
 * the brand's own categories (BrandApi, b1/brand/getOwnerTypes). Teachers are the staff of the agency (AccountApi's staff table).
 * Picture and file keys are the URLs that POST upload gave; a seeded one is a name under files/.
 *
 * Seed: 晨曦美术 (12, login 13800000002) has two campuses, ten facilities (ids 1..10), three classrooms, three
 * teachers (accounts 21..23, phones 13900000021..23, password 123456), a category tree, two classes and two
 * lessons of the first (one with a courseware file); 乐音琴行 (13) has one campus and one classroom.
 */
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Every handler resolves the session's agency through agency() and loads existing records through
 * own(), so a record of another agency is never changed. The fill helpers check every parameter
 * before writing any field, so a rejected request leaves the record as it was. Replies are built
 * by classroom(), schedule() and course(), which add campus names, facilities and teacher names
 * and turn stored keys into URLs. Deleting a classroom clears it from its lessons, and deleting a
 * class also removes its lessons. Lists come in pages of ten, and teachers in pages of a hundred.
 */
public class TeachingApi {
    static final String CAMPUSES = "campuses";
    static final String FACILITIES = "facilities";
    static final String CLASSROOMS = "classrooms";
    static final String COURSES = "courses";
    static final String SCHEDULES = "schedules";

    private static final int PER_PAGE = 10;
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static void register(BackendServer server) {
        final Db db = server.db();

        // ---- campuses and classrooms ----

        server.get("b1/classrrom/findCampuseByAgencyId", req -> {
            long agencyId = agency(req);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : db.findAll(CAMPUSES, "agency_id", agencyId)) {
                list.add(Db.record("id", c.get("id"), "name", c.get("name")));
            }
            return list;
        });

        server.get("b1/classrrom/findConByAgencyId", req -> {
            long agencyId = agency(req);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> f : db.findAll(FACILITIES, "agency_id", agencyId)) {
                list.add(facility(req, f));
            }
            return list;
        });

        server.get("b1/classrrom/getClassRoomList", req -> {
            long agencyId = agency(req);
            List<Map<String, Object>> rooms = db.findAll(CLASSROOMS, "agency_id", agencyId);
            if ("1".equals(req.param("type"))) {
                Map<String, Object> campus = campus(db, agencyId, req.param("campus_id"));
                rooms = db.findAll(CLASSROOMS, "campus_ids", campus.get("id"));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : rooms) {
                list.add(classroom(db, req, r));
            }
            return Db.page(list, req.intParam("page", 1), PER_PAGE);
        });

        server.post("b1/classrrom/addClassRoom", req -> {
            long agencyId = agency(req);
            Map<String, Object> room = Db.record("agency_id", agencyId);
            fillClassroom(db, req, agencyId, room);
            Map<String, Object> account = req.requireSession().account;
            room.put("create_id", account.get("id"));
            room.put("create_name", account.get("name"));
            db.insert(CLASSROOMS, room);
            return classroom(db, req, room);
        });

        server.post("b1/classrrom/updateClassRoom", req -> {
            long agencyId = agency(req);
            Map<String, Object> room = own(db, CLASSROOMS, agencyId, req.param("id"), "教室不存在");
            fillClassroom(db, req, agencyId, room);
            return classroom(db, req, room);
        });

        server.post("b1/classrrom/deleteClassRoom", req -> {
            long agencyId = agency(req);
            Map<String, Object> room = own(db, CLASSROOMS, agencyId, req.param("id"), "教室不存在");
            db.table(CLASSROOMS).remove(room);
            for (Map<String, Object> s : db.findAll(SCHEDULES, "classroom_id", room.get("id"))) {
                s.put("classroom_id", null);
            }
            return null;
        });

        // ---- lessons and teachers ----

        server.post("b1/schedule/getScheduleList", req -> {
            long agencyId = agency(req);
            List<Map<String, Object>> courses = db.findAll(COURSES, "agency_id", agencyId);
            if ("1".equals(req.param("type"))) {
                List<Map<String, Object>> one = new ArrayList<>();
                one.add(own(db, COURSES, agencyId, req.param("course_id"), "班课不存在"));
                courses = one;
            }
            String key = req.param("course_name");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : courses) {
                if (key != null && !courseName(c).contains(key)) {
                    continue;
                }
                List<Map<String, Object>> lessons = new ArrayList<>();
                for (Map<String, Object> s : lessonsOf(db, c.get("id"))) {
                    lessons.add(schedule(db, req, s));
                }
                Map<String, Object> campus = db.byId(CAMPUSES, c.get("campus_id"));
                list.add(Db.record("course_id", c.get("id"), "course_name", courseName(c),
                        "campuses_id", c.get("campus_id"), "campuses_name", campus == null ? "" : campus.get("name"),
                        "style", c.get("style"), "times", c.get("times"), "scheduleList", lessons));
            }
            return Db.page(list, req.intParam("page", 1), PER_PAGE);
        });

        server.get("b1/schedule/getScheduleDetail", req -> {
            long agencyId = agency(req);
            return schedule(db, req, own(db, SCHEDULES, agencyId, req.param("id"), "课次不存在"));
        });

        server.post("b1/schedule/addSchedule", req -> {
            long agencyId = agency(req);
            Map<String, Object> course = own(db, COURSES, agencyId, req.param("course_id"), "请选择班课");
            int times = (int) Db.num(course.get("times"));
            if (times > 0 && lessonsOf(db, course.get("id")).size() >= times) {
                throw new ApiError("该班课的课次已排满");
            }
            Map<String, Object> lesson = Db.record("agency_id", agencyId, "course_id", course.get("id"));
            fillSchedule(db, req, agencyId, lesson);
            db.insert(SCHEDULES, lesson);
            return schedule(db, req, lesson);
        });

        server.post("b1/schedule/updateSchedule", req -> {
            long agencyId = agency(req);
            Map<String, Object> lesson = own(db, SCHEDULES, agencyId, req.param("id"), "课次不存在");
            fillSchedule(db, req, agencyId, lesson);
            return schedule(db, req, lesson);
        });

        server.post("b1/schedule/deleteSchdule", req -> {
            long agencyId = agency(req);
            db.table(SCHEDULES).remove(own(db, SCHEDULES, agencyId, req.param("id"), "课次不存在"));
            return null;
        });

        server.get("b1/schedule/getTeacherList", req -> {
            long agencyId = agency(req);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> s : db.findAll(Db.STAFF, "agency_id", agencyId)) {
                list.add(Db.record("id", s.get("id"), "name", s.get("name"), "phone", s.get("phone")));
            }
            return Db.page(list, req.intParam("page", 1), 100);
        });

        // ---- classes ----

        server.get("b1/course/getCourseList", req -> {
            long agencyId = agency(req);
            String key = req.param("keywords");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : db.findAll(COURSES, "agency_id", agencyId)) {
                if (key == null || courseName(c).contains(key)) {
                    list.add(course(db, req, c));
                }
            }
            return Db.page(list, req.intParam("page", 1), PER_PAGE);
        });

        server.post("b1/course/addCourse", req -> {
            long agencyId = agency(req);
            Map<String, Object> course = Db.record("agency_id", agencyId, "status", "1", "hot", 0);
            fillCourse(db, req, agencyId, course);
            db.insert(COURSES, course);
            return course(db, req, course);
        });

        server.post("b1/course/updateCourse", req -> {
            long agencyId = agency(req);
            Map<String, Object> course = own(db, COURSES, agencyId, req.param("id"), "班课不存在");
            fillCourse(db, req, agencyId, course);
            return course(db, req, course);
        });

        server.post("b1/course/deleteCourse", req -> {
            long agencyId = agency(req);
            Map<String, Object> course = own(db, COURSES, agencyId, req.param("id"), "班课不存在");
            db.table(COURSES).remove(course);
            db.table(SCHEDULES).removeAll(lessonsOf(db, course.get("id")));
            return String.valueOf(course.get("id"));
        });

    }

    /** The session's agency; an agency_id param, when sent, must be that one. */
    private static long agency(Req req) {
        long agencyId = req.requireAgencyId();
        String sent = req.param("agency_id");
        if (sent != null && !sent.equals(String.valueOf(agencyId))) {
            throw new ApiError("无权访问该品牌");
        }
        return agencyId;
    }

    /** The record of that table with that id in the agency, else ApiError(msg). */
    private static Map<String, Object> own(Db db, String table, long agencyId, String id, String msg) {
        Map<String, Object> r = id == null ? null : db.byId(table, id);
        if (r == null || !Db.same(r.get("agency_id"), agencyId)) {
            throw new ApiError(msg);
        }
        return r;
    }

    private static Map<String, Object> campus(Db db, long agencyId, String id) {
        return own(db, CAMPUSES, agencyId, id, "请选择校区");
    }

    /** A picture or file key as a URL: uploaded keys already are one, seeded ones are names under files/. */
    private static String url(Req req, Object key) {
        String k = key == null ? "" : String.valueOf(key).trim();
        if (k.isEmpty() || k.startsWith("http://") || k.startsWith("https://")) {
            return k;
        }
        return req.baseUrl() + "files/" + k;
    }

    private static List<String> split(Object commaList) {
        List<String> list = new ArrayList<>();
        if (commaList != null) {
            for (String s : String.valueOf(commaList).split(",")) {
                if (!s.trim().isEmpty()) {
                    list.add(s.trim());
                }
            }
        }
        return list;
    }

    private static List<String> urls(Req req, Object commaList) {
        List<String> list = new ArrayList<>();
        for (String k : split(commaList)) {
            list.add(url(req, k));
        }
        return list;
    }

    private static String required(Req req, String name, String msg) {
        String v = req.param(name);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiError(msg);
        }
        return v.trim();
    }

    private static Map<String, Object> facility(Req req, Map<String, Object> f) {
        return Db.record("id", f.get("id"), "name", f.get("name"), "icon", url(req, f.get("icon")));
    }

    private static void fillClassroom(Db db, Req req, long agencyId, Map<String, Object> room) {
        Map<String, Object> campus = campus(db, agencyId, req.param("campus_id"));
        String name = required(req, "classroom_name", "请输入教室名称");
        String address = required(req, "classroom_adress", "请输入教室地址");
        String count = req.param("classroom_count", "");
        if (!count.matches("\\d{0,5}")) {
            throw new ApiError("容纳人数应为数字");
        }
        List<String> confi = split(req.param("classroom_confi"));
        for (String id : confi) {
            Map<String, Object> f = db.byId(FACILITIES, id);
            if (f == null || !Db.same(f.get("agency_id"), agencyId)) {
                throw new ApiError("教室设施不存在");
            }
        }
        room.put("campus_ids", campus.get("id"));
        room.put("classroom_name", name);
        room.put("classroom_adress", address);
        room.put("classroom_count", count);
        room.put("classroom_confi", String.join(",", confi));
        room.put("classroom_img", String.join(",", split(req.param("classroom_img"))));
    }

    /** ClassRoomVO: the stored fields, name = campus name, imgs = picture URLs, conList = the facilities. */
    private static Map<String, Object> classroom(Db db, Req req, Map<String, Object> r) {
        Map<String, Object> campus = db.byId(CAMPUSES, r.get("campus_ids"));
        List<Map<String, Object>> conList = new ArrayList<>();
        for (String id : split(r.get("classroom_confi"))) {
            Map<String, Object> f = db.byId(FACILITIES, id);
            if (f != null) {
                conList.add(facility(req, f));
            }
        }
        return Db.record("id", r.get("id"), "name", campus == null ? "" : campus.get("name"),
                "campus_ids", r.get("campus_ids"), "classroom_name", r.get("classroom_name"),
                "classroom_adress", r.get("classroom_adress"), "classroom_count", r.get("classroom_count"),
                "classroom_confi", r.get("classroom_confi"), "classroom_img", r.get("classroom_img"),
                "imgs", urls(req, r.get("classroom_img")), "conList", conList);
    }

    private static List<Map<String, Object>> lessonsOf(Db db, Object courseId) {
        List<Map<String, Object>> list = db.findAll(SCHEDULES, "course_id", courseId);
        list.sort(Comparator.comparing(s -> String.valueOf(s.get("start_time"))));
        return list;
    }

    private static Date time(String text, String msg) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        f.setLenient(false);
        try {
            return f.parse(text);
        } catch (ParseException | NullPointerException e) {
            throw new ApiError(msg);
        }
    }

    private static void fillSchedule(Db db, Req req, long agencyId, Map<String, Object> lesson) {
        Date start = time(req.param("start_time"), "请选择开始时间");
        Date end = time(req.param("end_time"), "请选择结束时间");
        if (!end.after(start)) {
            throw new ApiError("结束时间必须晚于开始时间");
        }
        String theme = req.param("theme", "");
        if (theme.length() > 50) {
            throw new ApiError("课次主题最多50个字");
        }
        String info = req.param("info", "");
        if (info.length() > 1000) {
            throw new ApiError("课次描述最多1000个字");
        }
        Object classroomId = null;
        if (req.param("classroom_id") != null) {
            classroomId = own(db, CLASSROOMS, agencyId, req.param("classroom_id"), "教室不存在").get("id");
        }
        List<String> teachers = split(req.param("teacher_id"));
        for (String id : teachers) {
            own(db, Db.STAFF, agencyId, id, "授课老师不存在");
        }
        Map<String, Object> course = db.byId(COURSES, lesson.get("course_id"));
        lesson.put("campus_id", course.get("campus_id"));
        lesson.put("theme", theme);
        lesson.put("info", info);
        lesson.put("img_id", String.join(",", split(req.param("img_id"))));
        lesson.put("start_time", req.param("start_time"));
        lesson.put("end_time", req.param("end_time"));
        lesson.put("teacher_id", String.join(",", teachers));
        lesson.put("classroom_id", classroomId);
    }

    /** ScheduleVO: the stored fields with name (campus), week, classroom_name, teacher_name and img_path. */
    private static Map<String, Object> schedule(Db db, Req req, Map<String, Object> s) {
        Map<String, Object> campus = db.byId(CAMPUSES, s.get("campus_id"));
        Map<String, Object> room = s.get("classroom_id") == null ? null : db.byId(CLASSROOMS, s.get("classroom_id"));
        List<String> names = new ArrayList<>();
        for (String id : split(s.get("teacher_id"))) {
            Map<String, Object> t = db.byId(Db.STAFF, id);
            names.add(t == null ? "" : String.valueOf(t.get("name")));
        }
        Calendar c = Calendar.getInstance();
        c.setTime(time(String.valueOf(s.get("start_time")), "课次时间有误"));
        return Db.record("id", s.get("id"), "name", campus == null ? "" : campus.get("name"),
                "campuse_id", s.get("campus_id"), "course_id", s.get("course_id"),
                "classroom_id", room == null ? null : room.get("id"),
                "classroom_name", room == null ? "" : room.get("classroom_name"),
                "start_time", s.get("start_time"), "end_time", s.get("end_time"),
                "week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1],
                "teacher_id", s.get("teacher_id"), "teacher_name", String.join(",", names),
                "theme", s.get("theme"), "info", s.get("info"), "img_id", s.get("img_id"),
                "img_path", urls(req, s.get("img_id")));
    }

    private static String courseName(Map<String, Object> c) {
        Object name = c.get("course_name") != null ? c.get("course_name") : c.get("name");
        return name == null ? "" : String.valueOf(name);
    }

    private static void fillCourse(Db db, Req req, long agencyId, Map<String, Object> c) {
        String name = required(req, "name", "请输入班课名称");
        if (name.length() > 30) {
            throw new ApiError("班课名称最多30个字");
        }
        Map<String, Object> campus = campus(db, agencyId, req.param("campus_id"));
        String cateName = required(req, "cate_name", "请选择班课类目");
        int style = req.intParam("style", 0);
        if (style != 1 && style != 2) {
            throw new ApiError("请设置收费方式");
        }
        int times = req.intParam("times", 0);
        if (style == 1 && times <= 0) {
            throw new ApiError("请填写班课次数");
        }
        String startDate = req.param("start_date");
        String endDate = req.param("end_date");
        if (style == 2 && (startDate == null || endDate == null || startDate.compareTo(endDate) >= 0)) {
            throw new ApiError("请选择班课开始或者结束时间");
        }
        double amount;
        try {
            amount = Double.parseDouble(required(req, "amount", "请输入班课总价"));
        } catch (NumberFormatException e) {
            throw new ApiError("班课总价应为数字");
        }
        if (amount < 0) {
            throw new ApiError("班课总价应为数字");
        }
        int person = req.intParam("person", -1);
        if (person == 0 || person < -1) {
            throw new ApiError("招生人数必须大于0");
        }
        c.put("course_name", name);
        c.put("name", name);
        c.put("campus_id", campus.get("id"));
        c.put("cate_code", req.intParam("cate_code", 0));
        c.put("cate_name", cateName);
        c.put("photo", String.join(",", split(req.param("photo"))));
        c.put("person", person);
        c.put("style", style);
        c.put("times", times);
        c.put("start_date", style == 2 ? startDate : null);
        c.put("end_date", style == 2 ? endDate : null);
        c.put("pre_date", req.param("pre_date", ""));
        c.put("amount", amount);
        c.put("audition", "1".equals(req.param("audition")) ? 1 : 0);
        c.put("crowd", req.param("crowd", ""));
        c.put("info", req.param("info", ""));
    }

    /** CurriculumVO (and HotCurriculumVO): the stored fields with photo_url and campus_name. */
    static Map<String, Object> course(Db db, Req req, Map<String, Object> c) {
        Map<String, Object> out = Db.record();
        out.putAll(c);
        Map<String, Object> campus = db.byId(CAMPUSES, c.get("campus_id"));
        out.put("name", courseName(c));
        out.put("course_name", courseName(c));
        out.put("campus_name", campus == null ? "" : campus.get("name"));
        out.put("photo_url", urls(req, c.get("photo")));
        return out;
    }

    // ---- seed ----

    static void seed(Db db) {
        long renmin = Db.num(db.insert(CAMPUSES, Db.record("agency_id", 12L, "name", "人民路校区")).get("id"));
        long binjiang = Db.num(db.insert(CAMPUSES, Db.record("agency_id", 12L, "name", "滨江校区")).get("id"));
        long shop = Db.num(db.insert(CAMPUSES, Db.record("agency_id", 13L, "name", "琴行总店")).get("id"));

        String[] facilities = {"投影仪", "空调", "白板", "钢琴", "画架", "音响", "电脑", "储物柜", "饮水机", "摄像头"};
        for (int i = 0; i < facilities.length; i++) {
            String icon = "facility_" + (i + 1) + ".png";
            putFile(db, icon, "image/png", png(Color.getHSBColor(i / 10f, 0.6f, 0.9f)));
            db.insert(FACILITIES, Db.record("id", (long) (i + 1), "agency_id", 12L, "name", facilities[i], "icon", icon));
        }

        long sketchRoom = room(db, 12, renmin, "素描教室", "人民路18号2楼201", "20", "1,3,5");
        room(db, 12, renmin, "水彩教室", "人民路18号2楼202", "15", "2,5,9");
        room(db, 12, binjiang, "多功能厅", "滨江大道66号1楼", "40", "2,6,10");
        room(db, 13, shop, "钢琴室1", "文化路3号", "4", "");

        long liu = teacher(db, 21, "周敏");
        teacher(db, 22, "郑凯");
        teacher(db, 23, "何平");


        long sketch = Db.num(db.insert(COURSES, Db.record("agency_id", 12L, "course_name", "素描基础班",
                "name", "素描基础班", "cate_code", 10101, "cate_name", "素描", "campus_id", renmin, "photo", "",
                "person", 20, "style", 1, "times", 12, "start_date", null, "end_date", null,
                "pre_date", "2025-03-01", "amount", 2400.0, "audition", 1, "crowd", "小学", "info",
                "从线条、明暗到静物写生，打好造型基础。", "status", "1", "hot", 0)).get("id"));
        db.insert(COURSES, Db.record("agency_id", 12L, "course_name", "水彩提高班", "name", "水彩提高班",
                "cate_code", 20201, "cate_name", "素描", "campus_id", binjiang, "photo", "", "person", -1,
                "style", 2, "times", 0, "start_date", "2025-03-01", "end_date", "2025-06-30",
                "pre_date", "2025-03-01", "amount", 3600.0, "audition", 0, "crowd", "初中,高中", "info", "",
                "status", "1", "hot", 0));

        putFile(db, "sumiao_kejian.html", "text/html; charset=utf-8",
                "<html><body><h1>素描基础：线条与明暗</h1></body></html>".getBytes(StandardCharsets.UTF_8));
        db.insert(SCHEDULES, Db.record("agency_id", 12L, "course_id", sketch, "campus_id", renmin,
                "theme", "线条练习", "info", "排线与握笔", "img_id", "sumiao_kejian.html",
                "start_time", "2025-03-01 09:00:00", "end_time", "2025-03-01 10:30:00",
                "teacher_id", String.valueOf(liu), "classroom_id", sketchRoom));
        db.insert(SCHEDULES, Db.record("agency_id", 12L, "course_id", sketch, "campus_id", renmin,
                "theme", "明暗五调子", "info", "", "img_id", "",
                "start_time", "2025-03-08 09:00:00", "end_time", "2025-03-08 10:30:00",
                "teacher_id", String.valueOf(liu), "classroom_id", sketchRoom));
    }

    private static long room(Db db, long agencyId, long campusId, String name, String address, String count,
                             String confi) {
        return Db.num(db.insert(CLASSROOMS, Db.record("agency_id", agencyId, "campus_ids", campusId,
                "classroom_name", name, "classroom_adress", address, "classroom_count", count,
                "classroom_confi", confi, "classroom_img", "", "create_id", 2L, "create_name", "李华")).get("id"));
    }

    /** A teacher of 晨曦美术: an account (phone 139000000<id>, password 123456) on its staff. */
    private static long teacher(Db db, long accountId, String name) {
        String phone = "139000000" + accountId;
        db.insert(Db.ACCOUNTS, Db.record("id", accountId, "phone", phone, "passwd", "123456", "name", name,
                "nickname", name, "sex", "1", "email", "", "address", "", "head", "", "head_url", "",
                "adcode_province", "", "adcode_city", "", "adcode_area", "", "agency_id", 12L));
        return Db.num(db.insert(Db.STAFF, Db.record("agency_id", 12L, "account_id", accountId, "role_id", 0L,
                "is_creator", 0, "name", name, "phone", phone)).get("id"));
    }

    private static void putFile(Db db, String name, String type, byte[] bytes) {
        db.files.put(name, new Db.StoredFile(name, type, bytes, null));
    }

    /** A 48x48 PNG of one colour. */
    private static byte[] png(Color color) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
