/*
 * Replacement for the app's REST backend: the hot classes of the official website (caller:
 * WebSiteServers.getCourseList / updateCourseHot, screen HotClassListActivity).
 *
 * Classes are records of the table "courses" (shared with the classes area), keyed like CurriculumVO /
 * HotCurriculumVO: id, agency_id, name and course_name, cate_name, person (-1 = no limit), style (1 = per
 * session, else by time), pre_date, amount, campus_name, photo_url (list of URLs) and hot (1 = shown among
 * the site's hot classes, 0 = not).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HotClassApi {
    public static final String COURSES = "courses";

    public static void register(BackendServer server) {
        final Db db = server.db();

        // type "1" = the hot classes, "0" = the classes that can still be made hot; keywords filter the name.
        server.post("b1/article/getCourseList", req -> {
            long agencyId = agencyOf(req);
            int hot = hotType(req);
            String keywords = req.param("keywords");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : db.findAll(COURSES, "agency_id", agencyId)) {
                String name = courseName(c);
                if (Db.num(c.get("hot")) == hot && (keywords == null || name.contains(keywords.trim()))) {
                    list.add(Db.record("id", c.get("id"), "photo_url", c.get("photo_url") == null ? new ArrayList<String>() : c.get("photo_url"),
                            "course_name", name, "cate_name", c.get("cate_name"), "person", c.get("person"),
                            "style", c.get("style"), "pre_date", c.get("pre_date"), "amount", c.get("amount"),
                            "campus_name", c.get("campus_name"), "hot", hot));
                }
            }
            return Db.page(list, req.intParam("page", 1), 10);
        });

        // type "1" marks the class hot, "0" takes the mark off.
        server.post("b1/article/updateCourseHot", req -> {
            long agencyId = agencyOf(req);
            int hot = hotType(req);
            Map<String, Object> c = db.byId(COURSES, req.param("id"));
            if (c == null || !Db.same(c.get("agency_id"), agencyId)) {
                throw new ApiError("班课不存在");
            }
            if (Db.num(c.get("hot")) == hot) {
                throw new ApiError(hot == 1 ? "该班课已是热门班课" : "该班课不是热门班课");
            }
            c.put("hot", hot);
            return Db.record("id", c.get("id"), "hot", hot);
        });
    }

    private static long agencyOf(Req req) {
        long agencyId = req.requireAgencyId();
        String sent = req.param("agency_id");
        if (sent != null && !Db.same(sent, agencyId)) {
            throw new ApiError("无权操作该品牌的班课");
        }
        return agencyId;
    }

    private static int hotType(Req req) {
        String type = req.param("type");
        if (!"0".equals(type) && !"1".equals(type)) {
            throw new ApiError("参数错误");
        }
        return Integer.parseInt(type);
    }

    private static String courseName(Map<String, Object> c) {
        Object name = c.get("course_name") != null ? c.get("course_name") : c.get("name");
        return name == null ? "" : String.valueOf(name);
    }

    static void seed(Db db) {
        course(db, 11, "少儿美术启蒙班", "美术", 20, 2, "2025-03-01", 1800, "启航教育总校", 1);
        course(db, 11, "青少年编程入门班", "编程", -1, 1, "2025-03-08", 2400, "启航教育总校", 1);
        course(db, 11, "钢琴一对一", "音乐", 1, 1, "2025-03-15", 3600, "启航教育东区校区", 0);
        course(db, 11, "小学数学思维班", "数学", 25, 2, "2025-04-01", 1500, "启航教育东区校区", 0);
        course(db, 11, "英语自然拼读班", "英语", 15, 1, "2025-04-05", 2000, "启航教育总校", 0);
    }

    /** One class of the seed (also used by tests that need more rows). */
    public static Map<String, Object> course(Db db, long agencyId, String name, String cate, int person, int style,
                                             String preDate, int amount, String campus, int hot) {
        return db.insert(COURSES, Db.record("agency_id", agencyId, "name", name, "course_name", name,
                "cate_name", cate, "person", person, "style", style, "pre_date", preDate, "amount", amount,
                "campus_name", campus, "photo_url", new ArrayList<String>(), "hot", hot));
    }
}
