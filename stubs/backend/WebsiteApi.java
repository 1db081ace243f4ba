/*
 * Replacement for the app's REST backend: the brand's official website (callers: WebSiteServers, the
 * b1/article/* paths of brand culture, brand image, team and news).
 *
 * Each brand has a tree of site sections (table web_sections: id, agency_id, parent_id, alias, name,
 * flag, content, sorts). getWebImgList gives the top sections (aliases image, culture, team, news,
 * hotclass); a section's flag decides what getWebDetail answers for it: 0 = its children (sub-sections,
 * then the albums filed under it), 1 = the section itself with its rich-text content, 2 = a page of its
 * articles. The culture/culture section holds the seven brand-culture statements (aliases p10401..p10407,
 * flag 1). A brand's tree is made when it is first asked for (ensureTree), so every brand has one.
 *
 * Articles and albums (table web_articles: id, agency_id, cate_id = section id, article_title, name,
 * content, cover, cover_path, article_desc, sorts, flag, create_time, update_time) and album pictures
 * (table web_pictures: id, agency_id, cate_id = album id, img_id, img_path, img_desc, img_sorts). An
 * upload's reply (the file's URL) is what the app sends as cover / img_id, and is served as the
 * cover_path / img_path. An album's img_ids are its pictures' ids; updateArticle with img gets back the
 * kept ids mixed with newly uploaded URLs and makes the album's pictures just those.
 * Star teachers (table web_star_teachers: agency_id, staff_id) are members of the brand's staff.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WebsiteApi {
    public static final String SECTIONS = "web_sections";
    public static final String ARTICLES = "web_articles";
    public static final String PICTURES = "web_pictures";
    public static final String STAR_TEACHERS = "web_star_teachers";

    private static final int MAX_ALBUMS = 10;
    private static final int MAX_PICTURES = 10;

    public static void register(BackendServer server) {
        final Db db = server.db();

        server.get("b1/article/getWebImgList", req -> {
            long agencyId = req.requireAgencyId();
            ensureTree(db, agencyId);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> s : children(db, agencyId, 0)) {
                list.add(sectionView(s));
            }
            return list;
        });

        server.get("b1/article/getWebDetail", req -> {
            long agencyId = req.requireAgencyId();
            ensureTree(db, agencyId);
            Map<String, Object> section = section(db, agencyId, req.param("id"));
            long id = Db.num(section.get("id"));
            int flag = (int) Db.num(section.get("flag"));
            if (flag == 1 && req.param("brand") == null) {
                return sectionView(section);
            }
            if (flag == 2 && req.param("brand") == null) {
                String keywords = req.param("keywords");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> a : db.findAll(ARTICLES, "cate_id", id)) {
                    if (keywords == null || String.valueOf(a.get("article_title")).contains(keywords)) {
                        list.add(0, articleView(a));
                    }
                }
                return Db.page(list, req.intParam("page", 1), 10);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> s : children(db, agencyId, id)) {
                list.add(sectionView(s));
            }
            for (Map<String, Object> a : albums(db, id)) {
                list.add(articleView(a));
            }
            return list;
        });

        server.post("b1/article/addArticle", req -> {
            long agencyId = req.requireAgencyId();
            Map<String, Object> section = section(db, agencyId, req.param("cate_id"));
            String now = now();
            Map<String, Object> a = Db.record("agency_id", agencyId, "cate_id", section.get("id"),
                    "article_title", "", "name", "", "content", "", "cover", "", "cover_path", "",
                    "article_desc", "", "sorts", 0, "flag", section.get("flag"), "create_time", now,
                    "update_time", now);
            if (req.param("img") != null) {
                checkAlbumSection(section);
                if (albums(db, Db.num(section.get("id"))).size() >= MAX_ALBUMS) {
                    throw new ApiError("最多添加" + MAX_ALBUMS + "个相册");
                }
                List<String> tokens = tokens(req.param("img_id"));
                if (tokens.size() > MAX_PICTURES) {
                    throw new ApiError("每个相册最多" + MAX_PICTURES + "张照片");
                }
                fillAlbum(req, a);
                checkPictureTokens(db, a, tokens);
                db.insert(ARTICLES, a);
                setPictures(db, a, tokens);
            } else {
                if (Db.num(section.get("flag")) != 2) {
                    throw new ApiError("该栏目不能添加文章");
                }
                fillArticle(req, a);
                db.insert(ARTICLES, a);
            }
            return articleView(a);
        });

        server.post("b1/article/updateArticle", req -> {
            long agencyId = req.requireAgencyId();
            String id = req.param("id");
            Map<String, Object> a = db.byId(ARTICLES, id);
            if (a == null || !Db.same(a.get("agency_id"), agencyId)) {
                Map<String, Object> s = db.byId(SECTIONS, id);
                if (s == null || !Db.same(s.get("agency_id"), agencyId) || Db.num(s.get("flag")) != 1) {
                    throw new ApiError("内容不存在");
                }
                // a single-content section (brand intro, features, principal's message): its text only
                s.put("content", req.param("content", ""));
                return sectionView(s);
            }
            Map<String, Object> section = section(db, agencyId, req.param("cate_id"));
            if (req.param("img") != null) {
                checkAlbumSection(section);
                List<String> tokens = tokens(req.param("img_id"));
                if (tokens.size() > MAX_PICTURES) {
                    throw new ApiError("每个相册最多" + MAX_PICTURES + "张照片");
                }
                fillAlbum(req, a);
                checkPictureTokens(db, a, tokens);
                setPictures(db, a, tokens);
            } else {
                if (Db.num(section.get("flag")) != 2) {
                    throw new ApiError("该栏目不能添加文章");
                }
                fillArticle(req, a);
            }
            a.put("cate_id", section.get("id"));
            a.put("update_time", now());
            return articleView(a);
        });

        Handler delete = req -> {
            long agencyId = req.requireAgencyId();
            String id = req.param("id");
            Map<String, Object> a = db.byId(ARTICLES, id);
            if (a != null && Db.same(a.get("agency_id"), agencyId)) {
                db.table(PICTURES).removeAll(db.findAll(PICTURES, "cate_id", a.get("id")));
                db.table(ARTICLES).remove(a);
                return new ArrayList<>();
            }
            Map<String, Object> p = db.byId(PICTURES, id);
            if (p != null && Db.same(p.get("agency_id"), agencyId)) {
                db.table(PICTURES).remove(p);
                return new ArrayList<>();
            }
            throw new ApiError("内容不存在或已删除");
        };
        server.post("b1/article/deleteArticle", delete);
        server.post("b1/article/deleteImg", delete);

        server.get("b1/article/editPhoto", req -> {
            Map<String, Object> album = album(db, req.requireAgencyId(), req.param("id"));
            Map<String, Object> view = articleView(album);
            StringBuilder ids = new StringBuilder();
            List<String> paths = new ArrayList<>();
            for (Map<String, Object> p : pictures(db, album)) {
                ids.append(ids.length() == 0 ? "" : ",").append(p.get("id"));
                paths.add(String.valueOf(p.get("img_path")));
            }
            view.put("img_ids", ids.toString());
            view.put("img_path", paths);
            return view;
        });

        server.get("b1/article/managerImg", req -> {
            Map<String, Object> album = album(db, req.requireAgencyId(), req.param("id"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : pictures(db, album)) {
                list.add(Db.record("id", p.get("id"), "img_id", p.get("img_id"), "img_path", p.get("img_path"),
                        "img_desc", p.get("img_desc"), "img_sorts", p.get("img_sorts")));
            }
            return list;
        });

        server.post("b1/article/addImg", req -> {
            long agencyId = req.requireAgencyId();
            Map<String, Object> album = album(db, agencyId, req.param("cate_id"));
            if (pictures(db, album).size() >= MAX_PICTURES) {
                throw new ApiError("每个相册最多" + MAX_PICTURES + "张照片");
            }
            Map<String, Object> p = Db.record("agency_id", agencyId, "cate_id", album.get("id"));
            fillPicture(req, p);
            return db.insert(PICTURES, p);
        });

        server.post("b1/article/updateImg", req -> {
            long agencyId = req.requireAgencyId();
            Map<String, Object> p = db.byId(PICTURES, req.param("id"));
            if (p == null || !Db.same(p.get("agency_id"), agencyId)) {
                throw new ApiError("照片不存在");
            }
            Map<String, Object> album = album(db, agencyId, req.param("cate_id"));
            if (!Db.same(album.get("id"), p.get("cate_id")) && pictures(db, album).size() >= MAX_PICTURES) {
                throw new ApiError("每个相册最多" + MAX_PICTURES + "张照片");
            }
            fillPicture(req, p);
            p.put("cate_id", album.get("id"));
            return p;
        });

        server.post("b1/article/saveOrUpdateBrand", req -> {
            long agencyId = req.requireAgencyId();
            List<Map<String, Object>> items;
            try {
                items = new Gson().fromJson(req.param("param", ""), new TypeToken<List<Map<String, Object>>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                items = null;
            }
            if (items == null || items.isEmpty()) {
                throw new ApiError("请填写品牌文化");
            }
            List<Map<String, Object>> entries = new ArrayList<>();
            for (Map<String, Object> item : items) {
                Map<String, Object> s = db.byId(SECTIONS, Db.num(item.get("id")));
                if (s == null || !Db.same(s.get("agency_id"), agencyId)
                        || !Db.same(s.get("parent_id"), Db.num(item.get("cate_id")))
                        || !String.valueOf(s.get("alias")).startsWith("p104")) {
                    throw new ApiError("品牌文化条目不存在");
                }
                String content = item.get("content") == null ? "" : String.valueOf(item.get("content"));
                if (content.length() > 100) {
                    throw new ApiError(s.get("name") + "不能超过100个字");
                }
                entries.add(s);
            }
            for (int i = 0; i < items.size(); i++) {
                Object content = items.get(i).get("content");
                entries.get(i).put("content", content == null ? "" : String.valueOf(content));
            }
            return new ArrayList<>();
        });

        server.get("b1/article/getHotTeacher", req -> {
            long agencyId = req.requireAgencyId();
            boolean chosen = req.intParam("type", 1) == 1;
            String keywords = req.param("keywords");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> staff : db.findAll(Db.STAFF, "agency_id", agencyId)) {
                boolean star = false;
                for (Map<String, Object> t : db.findAll(STAR_TEACHERS, "agency_id", agencyId)) {
                    star |= Db.same(t.get("staff_id"), staff.get("id"));
                }
                if (star == chosen && (keywords == null || String.valueOf(staff.get("name")).contains(keywords))) {
                    list.add(Db.record("id", staff.get("id"), "name", staff.get("name"), "phone", staff.get("phone")));
                }
            }
            return Db.page(list, req.intParam("page", 1), 10);
        });
    }

    /** Seed: every seeded brand's section tree, some content for 启航教育 (11); each brand's creator is a star teacher. */
    static void seed(Db db) {
        for (long agencyId = 11; agencyId <= 14; agencyId++) {
            ensureTree(db, agencyId);
        }
        sectionByAlias(db, 11, "culture", "intro").put("content",
                "<p>启航教育创办于2010年，专注青少年素质教育。</p>");
        sectionByAlias(db, 11, "culture", "p10401").put("content", "求实创新");
        sectionByAlias(db, 11, "culture", "p10405").put("content", "以学生为本");
        article(db, sectionByAlias(db, 11, "culture", "honor"), "市级优秀培训机构", "<p>2019年获评市级优秀培训机构。</p>");
        article(db, sectionByAlias(db, 11, "image", "student"), "王小明", "全国青少年数学竞赛一等奖");
        article(db, sectionByAlias(db, 11, "news", "brand"), "启航教育秋季招生开始", "<p>秋季班火热报名中。</p>");
        article(db, sectionByAlias(db, 11, "news", "brand"), "新校区落成", "<p>城南新校区正式启用。</p>");
        Map<String, Object> album = article(db, sectionByAlias(db, 11, "image", "environment"), "教学楼", "");
        album.put("article_desc", "明亮宽敞的教室");
        for (Map<String, Object> staff : db.table(Db.STAFF)) {
            if (Db.num(staff.get("is_creator")) == 1) {
                db.insert(STAR_TEACHERS, Db.record("agency_id", staff.get("agency_id"), "staff_id", staff.get("id")));
            }
        }
    }

    /** Makes the brand's section tree unless it has one. */
    static void ensureTree(Db db, long agencyId) {
        if (db.findFirst(SECTIONS, "agency_id", agencyId) != null) {
            return;
        }
        long image = section(db, agencyId, 0, "image", "品牌形象", 0);
        section(db, agencyId, image, "student", "明星学员", 2);
        section(db, agencyId, image, "environment", "校园环境", 0);
        section(db, agencyId, image, "system", "教学体系", 2);
        long culture = section(db, agencyId, 0, "culture", "品牌文化", 0);
        section(db, agencyId, culture, "intro", "品牌介绍", 1);
        section(db, agencyId, culture, "features", "品牌特色", 1);
        section(db, agencyId, culture, "honor", "品牌荣誉", 2);
        long statements = section(db, agencyId, culture, "culture", "品牌文化", 0);
        String[] names = {"品牌精神", "发展愿景", "品牌座右铭", "品牌使命", "办学理念", "办学目标", "品牌价值观"};
        for (int i = 0; i < names.length; i++) {
            section(db, agencyId, statements, "p1040" + (i + 1), names[i], 1);
        }
        section(db, agencyId, culture, "message", "校长寄语", 1);
        long team = section(db, agencyId, 0, "team", "团队介绍", 0);
        section(db, agencyId, team, "teach", "教学团队", 2);
        section(db, agencyId, team, "operation", "运营团队", 2);
        section(db, agencyId, team, "management", "管理团队", 2);
        section(db, agencyId, team, "research", "教研团队", 2);
        long news = section(db, agencyId, 0, "news", "新闻资讯", 0);
        section(db, agencyId, news, "brand", "品牌动态", 2);
        section(db, agencyId, news, "news", "教育资讯", 2);
        section(db, agencyId, news, "achievement", "教学成果", 2);
        section(db, agencyId, news, "research", "教研成果", 2);
        section(db, agencyId, news, "promotion", "优惠活动", 2);
        section(db, agencyId, 0, "hotclass", "热门班课", 0);
    }

    /** The brand's section with that alias under the top section with that alias. */
    public static Map<String, Object> sectionByAlias(Db db, long agencyId, String topAlias, String alias) {
        for (Map<String, Object> top : children(db, agencyId, 0)) {
            if (topAlias.equals(top.get("alias"))) {
                for (Map<String, Object> s : children(db, agencyId, Db.num(top.get("id")))) {
                    if (alias.equals(s.get("alias"))) {
                        return s;
                    }
                    for (Map<String, Object> c : children(db, agencyId, Db.num(s.get("id")))) {
                        if (alias.equals(c.get("alias"))) {
                            return c;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static long section(Db db, long agencyId, long parentId, String alias, String name, int flag) {
        int sorts = children(db, agencyId, parentId).size();
        return Db.num(db.insert(SECTIONS, Db.record("agency_id", agencyId, "parent_id", parentId, "alias", alias,
                "name", name, "flag", flag, "content", "", "sorts", sorts)).get("id"));
    }

    private static Map<String, Object> article(Db db, Map<String, Object> section, String title, String content) {
        String now = now();
        return db.insert(ARTICLES, Db.record("agency_id", section.get("agency_id"), "cate_id", section.get("id"),
                "article_title", title, "name", title, "content", content, "cover", "", "cover_path", "",
                "article_desc", "", "sorts", 0, "flag", section.get("flag"), "create_time", now, "update_time", now));
    }

    private static List<Map<String, Object>> children(Db db, long agencyId, long parentId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : db.findAll(SECTIONS, "parent_id", parentId)) {
            if (Db.same(s.get("agency_id"), agencyId)) {
                list.add(s);
            }
        }
        list.sort(Comparator.comparingLong(s -> Db.num(s.get("sorts"))));
        return list;
    }

    private static List<Map<String, Object>> albums(Db db, long sectionId) {
        List<Map<String, Object>> list = db.findAll(ARTICLES, "cate_id", sectionId);
        list.sort(Comparator.comparingLong((Map<String, Object> a) -> Db.num(a.get("sorts")))
                .thenComparingLong(a -> Db.num(a.get("id"))));
        return list;
    }

    private static List<Map<String, Object>> pictures(Db db, Map<String, Object> album) {
        List<Map<String, Object>> list = db.findAll(PICTURES, "cate_id", album.get("id"));
        list.sort(Comparator.comparingLong((Map<String, Object> p) -> Db.num(p.get("img_sorts")))
                .thenComparingLong(p -> Db.num(p.get("id"))));
        return list;
    }

    private static Map<String, Object> section(Db db, long agencyId, String id) {
        Map<String, Object> s = id == null ? null : db.byId(SECTIONS, id);
        if (s == null || !Db.same(s.get("agency_id"), agencyId)) {
            throw new ApiError("栏目不存在");
        }
        return s;
    }

    private static Map<String, Object> album(Db db, long agencyId, String id) {
        Map<String, Object> a = id == null ? null : db.byId(ARTICLES, id);
        if (a == null || !Db.same(a.get("agency_id"), agencyId)
                || Db.num(db.byId(SECTIONS, a.get("cate_id")).get("flag")) != 0) {
            throw new ApiError("相册不存在");
        }
        return a;
    }

    private static void checkAlbumSection(Map<String, Object> section) {
        if (Db.num(section.get("flag")) != 0 || Db.num(section.get("parent_id")) == 0) {
            throw new ApiError("该栏目不能添加相册");
        }
    }

    private static void fillArticle(Req req, Map<String, Object> a) {
        String title = req.param("article_title");
        if (title == null || title.trim().isEmpty()) {
            throw new ApiError("请输入标题");
        }
        if (title.length() > 30) {
            throw new ApiError("标题不能超过30个字");
        }
        String cover = req.param("cover", "");
        a.put("article_title", title);
        a.put("name", title);
        a.put("content", req.param("content", ""));
        a.put("cover", cover);
        a.put("cover_path", cover);
    }

    private static void fillAlbum(Req req, Map<String, Object> a) {
        String name = req.param("article_title");
        if (name == null || name.trim().isEmpty()) {
            throw new ApiError("请输入相册名称");
        }
        if (name.length() > 20) {
            throw new ApiError("相册名称不能超过20个字");
        }
        String desc = req.param("article_desc", "");
        if (desc.length() > 300) {
            throw new ApiError("相册描述不能超过300个字");
        }
        String cover = req.param("cover", "");
        a.put("article_title", name);
        a.put("name", name);
        a.put("article_desc", desc);
        a.put("cover", cover);
        a.put("cover_path", cover);
        a.put("sorts", sorts(req, "sorts"));
    }

    private static void fillPicture(Req req, Map<String, Object> p) {
        String img = req.param("img_id");
        if (img == null) {
            throw new ApiError("请上传照片");
        }
        String desc = req.param("img_desc", "");
        if (desc.length() > 300) {
            throw new ApiError("照片描述不能超过300个字");
        }
        p.put("img_id", img);
        p.put("img_path", img);
        p.put("img_desc", desc);
        p.put("img_sorts", sorts(req, "img_sorts"));
    }

    private static int sorts(Req req, String name) {
        int sorts = req.intParam(name, 0);
        if (sorts < 0 || sorts > 9999) {
            throw new ApiError("排序请输入0-9999之间的数字");
        }
        return sorts;
    }

    private static List<String> tokens(String list) {
        List<String> tokens = new ArrayList<>();
        if (list != null) {
            for (String t : list.split(",")) {
                if (!t.trim().isEmpty()) {
                    tokens.add(t.trim());
                }
            }
        }
        return tokens;
    }

    /** A numeric token is a kept picture of this album; anything else is an uploaded file's URL. */
    private static void checkPictureTokens(Db db, Map<String, Object> album, List<String> tokens) {
        for (String t : tokens) {
            if (t.matches("\\d+")) {
                Map<String, Object> p = db.byId(PICTURES, t);
                if (p == null || !Db.same(p.get("cate_id"), album.get("id"))) {
                    throw new ApiError("照片不存在");
                }
            }
        }
    }

    /** The album's pictures become the kept ones and a new one per uploaded URL, in the given order. */
    private static void setPictures(Db db, Map<String, Object> album, List<String> tokens) {
        List<Map<String, Object>> old = db.findAll(PICTURES, "cate_id", album.get("id"));
        List<Map<String, Object>> kept = new ArrayList<>();
        int sort = 0;
        for (String t : tokens) {
            Map<String, Object> p = t.matches("\\d+") ? db.byId(PICTURES, t) : null;
            if (p == null) {
                p = db.insert(PICTURES, Db.record("agency_id", album.get("agency_id"), "cate_id", album.get("id"),
                        "img_id", t, "img_path", t, "img_desc", ""));
            }
            p.put("img_sorts", sort++);
            kept.add(p);
        }
        old.removeAll(kept);
        db.table(PICTURES).removeAll(old);
    }

    private static Map<String, Object> sectionView(Map<String, Object> s) {
        return Db.record("id", s.get("id"), "alias", s.get("alias"), "name", s.get("name"), "flag", s.get("flag"),
                "content", s.get("content"));
    }

    private static Map<String, Object> articleView(Map<String, Object> a) {
        return Db.record("id", a.get("id"), "name", a.get("name"), "article_title", a.get("article_title"),
                "content", a.get("content"), "cover", a.get("cover"), "cover_path", a.get("cover_path"),
                "article_desc", a.get("article_desc"), "sorts", a.get("sorts"), "flag", a.get("flag"),
                "create_time", a.get("create_time"), "update_time", a.get("update_time"));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
