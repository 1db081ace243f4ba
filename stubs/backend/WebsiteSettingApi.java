/*
 * Replacement for the app's REST backend: the official website's settings (caller: WebSiteServers
 * getWSConfig / selectedModelManagerImg / getDomainConfigById / checkDomainConfig / addDomainConfig,
 * screens WSSettingActivity, PicActivity, DomainSettingActivity, SetDomainActivity).
 *
 * Tables: ws_backgrounds (the site styles every brand can choose: id, name, image = stored file name of
 * the preview), ws_configs (agency_id, background_id), domain_configs (DomainInfo: id, agency_id,
 * manner_type 1 = platform address / 2 = platform sub-domain / 3 = own domain, location_pc, location_m).
 * With manner 2 the locations hold the prefix (site "<prefix>.www.platform.example" and
 * "<prefix>.m.platform.example"), with manner 3 the whole domain; with manner 1 the site is
 * www.platform.example/site/<agency id> (and m.platform.example/...).
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class WebsiteSettingApi {
    public static final String BACKGROUNDS = "ws_backgrounds";
    public static final String CONFIGS = "ws_configs";
    public static final String DOMAINS = "domain_configs";

    private static final String PLATFORM = "platform.example";
    private static final Pattern PREFIX = Pattern.compile("[a-z0-9]{4,10}");
    private static final Pattern DOMAIN = Pattern.compile("([a-z0-9]([a-z0-9-]{0,61}[a-z0-9])?\\.)+[a-z]{2,63}");

    public static void register(BackendServer server) {
        final Db db = server.db();

        server.post("b1/agency/config", req -> {
            long agencyId = req.requireAgencyId();
            Map<String, Object> agency = db.byId(Db.AGENCIES, agencyId);
            Map<String, Object> config = config(db, agencyId);
            List<Map<String, Object>> backgrounds = new ArrayList<>();
            String address = null;
            for (Map<String, Object> bg : db.table(BACKGROUNDS)) {
                String url = req.baseUrl() + "files/" + bg.get("image");
                backgrounds.add(Db.record("id", String.valueOf(bg.get("id")), "name", bg.get("name"), "address", url));
                if (Db.same(bg.get("id"), config.get("background_id"))) {
                    address = url;
                }
            }
            Object logo = agency.get("logo_url") != null ? agency.get("logo_url") : agency.get("logo");
            Map<String, Object> domain = domain(db, agencyId);
            return Db.record("agency", Db.record("background_id", String.valueOf(config.get("background_id")),
                    "logo", logo, "name", agency.get("brand_name")),
                    "agencyBackgrounds", backgrounds,
                    "location_pc", site(agencyId, domain, 1), "location_m", site(agencyId, domain, 2),
                    "address", address);
        });

        // location_pc / location_m are sent back as the app got them; the addresses follow the domain binding.
        server.post("b1/agency/selecedtConfig", req -> {
            long agencyId = req.requireAgencyId();
            String backgroundId = req.param("background_id");
            if (backgroundId == null) {
                throw new ApiError("请选择官网风格");
            }
            if (db.byId(BACKGROUNDS, backgroundId) == null) {
                throw new ApiError("该官网风格不存在");
            }
            Map<String, Object> config = config(db, agencyId);
            config.put("background_id", backgroundId);
            return config;
        });

        server.get("b1/agency/getDomainConfigById", req -> domain(db, req.requireAgencyId()));

        server.post("b1/agency/checkDomainConfig", req -> {
            long agencyId = req.requireAgencyId();
            checkDomain(db, agencyId, req.param("works"), req.intParam("type", 0), req.intParam("manner_type", 0));
            return Db.record("works", req.param("works"));
        });

        server.post("b1/agency/addDomainConfig", req -> {
            long agencyId = req.requireAgencyId();
            int manner = req.intParam("manner_type", 0);
            String pc = req.param("location_pc");
            String m = req.param("location_m");
            if (manner == 1) {
                pc = "";
                m = "";
            } else {
                if (pc == null || m == null) {
                    throw new ApiError("请填写 PC 端和 M 端域名");
                }
                checkDomain(db, agencyId, pc, 1, manner);
                checkDomain(db, agencyId, m, 2, manner);
                pc = pc.trim().toLowerCase();
                m = m.trim().toLowerCase();
                if (manner == 3 && pc.equals(m)) {
                    throw new ApiError("PC 端和 M 端不能使用同一个域名");
                }
            }
            Map<String, Object> domain = domain(db, agencyId);
            if (domain.get("id") == null) {
                domain.put("created_at", now());
                db.insert(DOMAINS, domain);
            }
            domain.put("manner_type", manner);
            domain.put("location_pc", pc);
            domain.put("location_m", m);
            domain.put("updated_at", now());
            return domain;
        });
    }

    /**
     * A domain for the PC site (type 1) or the M site (type 2): a free platform prefix (manner 2) or a
     * whole domain outside the platform that no other brand has bound (manner 3).
     */
    private static void checkDomain(Db db, long agencyId, String works, int type, int manner) {
        if (works == null) {
            throw new ApiError("请输入域名");
        }
        if (type != 1 && type != 2) {
            throw new ApiError("参数错误");
        }
        String name = works.trim().toLowerCase();
        if (manner == 2) {
            if (!PREFIX.matcher(name).matches()) {
                throw new ApiError("平台二级域名仅支持4-10位字母或数字");
            }
        } else if (manner == 3) {
            if (name.length() > 253 || !DOMAIN.matcher(name).matches()) {
                throw new ApiError("域名格式不正确");
            }
            if (name.equals(PLATFORM) || name.endsWith("." + PLATFORM)) {
                throw new ApiError("不能绑定平台的域名");
            }
        } else {
            throw new ApiError("请选择访问方式");
        }
        for (Map<String, Object> other : db.table(DOMAINS)) {
            if (Db.same(other.get("agency_id"), agencyId) || Db.num(other.get("manner_type")) != manner) {
                continue;
            }
            // Prefixes are taken per site (PC / M), whole domains on either site.
            boolean taken = manner == 2 ? name.equals(other.get(type == 1 ? "location_pc" : "location_m"))
                    : name.equals(other.get("location_pc")) || name.equals(other.get("location_m"));
            if (taken) {
                throw new ApiError("该域名已被其他品牌使用");
            }
        }
    }

    /** The brand's site address for the PC (1) or M (2) site. */
    private static String site(long agencyId, Map<String, Object> domain, int type) {
        String location = String.valueOf(domain.get(type == 1 ? "location_pc" : "location_m"));
        int manner = (int) Db.num(domain.get("manner_type"));
        if (manner == 2 && !location.isEmpty()) {
            return "http://" + location + (type == 1 ? ".www." : ".m.") + PLATFORM;
        }
        if (manner == 3 && !location.isEmpty()) {
            return "http://" + location;
        }
        return "http://" + (type == 1 ? "www." : "m.") + PLATFORM + "/site/" + agencyId;
    }

    /** The brand's style record, made with the first style when it has none. */
    private static Map<String, Object> config(Db db, long agencyId) {
        Map<String, Object> config = db.findFirst(CONFIGS, "agency_id", agencyId);
        if (config == null) {
            config = db.insert(CONFIGS, Db.record("agency_id", agencyId, "background_id", "1"));
        }
        return config;
    }

    /** The brand's DomainInfo; a brand that never bound one gets manner 1 (not stored, no id). */
    private static Map<String, Object> domain(Db db, long agencyId) {
        Map<String, Object> domain = db.findFirst(DOMAINS, "agency_id", agencyId);
        if (domain == null) {
            domain = Db.record("id", null, "agency_id", agencyId, "manner_type", 1, "location_pc", "", "location_m", "");
        }
        return domain;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static void seed(Db db) {
        background(db, "1", "简约蓝", 0x1E88E5);
        background(db, "2", "活力橙", 0xFB8C00);
        background(db, "3", "清新绿", 0x43A047);
        db.insert(CONFIGS, Db.record("agency_id", 11L, "background_id", "1"));
        db.insert(DOMAINS, Db.record("agency_id", 13L, "manner_type", 3, "location_pc", "www.leyin.example",
                "location_m", "m.leyin.example", "created_at", "2025-01-06 10:00:00", "updated_at", "2025-01-06 10:00:00"));
    }

    private static void background(Db db, String id, String name, int rgb) {
        String image = "ws_bg_" + id + ".png";
        db.files.put(image, new Db.StoredFile(image, "image/png", png(rgb, 120, 160), null));
        db.insert(BACKGROUNDS, Db.record("id", id, "name", name, "image", image));
    }

    /** A width x height PNG of one colour (the style's preview). */
    private static byte[] png(int rgb, int width, int height) {
        byte[] raw = new byte[(width * 3 + 1) * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * (width * 3 + 1) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
