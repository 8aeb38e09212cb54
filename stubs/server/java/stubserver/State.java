// Stands in for the app's PHP backend data: the whole in-memory state of the backend stand-in.
// Read-only content (articles, videos, products, companies, banners, tags, version) and the
// starting users/questions/answers/comments come from seed.json; everything else is made by requests.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class State {

    public static class User {
        public int id;
        public String mobile = "";
        public String username = "";
        public String avatar = "";
        public int group = 1;
        public int bind_company;
        public String usertitle = "";
        public String token = "";
        public String platform = "";
        public String open_id = "";
        public String unionid = "";
    }

    public static class Tag {
        public int id;
        public String tag;
    }

    public static class Company {
        public int id;
        public String name;
        public String short_name;
        public String logo;
        public List<String> banner = new ArrayList<>();
        public String zhao_message;
        public String team_introduce;
        public String mobile;
    }

    public static class Product {
        public int id;
        public int company_id;
        public String title;
        public String logo;
        public List<String> pics = new ArrayList<>();
        public String summary = "";
        public String tags = "";
    }

    /** An article or a video (kind "video"); they share one id space. */
    public static class Article {
        public int id;
        public String kind = "article";
        public String title;
        @SerializedName("abstract")
        public String abstractX = "";
        public String content = "";
        public String author_name;
        public String avatar;
        public int company_id;
        public int product_id;
        public String tags = "";
        public int cover_type = 1;
        public List<String> cover = new ArrayList<>();
        public String video_url = "";
        public String video_time = "";
        public String create_time;
        public int read_count;

        public boolean isVideo() {
            return "video".equals(kind);
        }
    }

    public static class Banner {
        public String pics;
        public int link_type;
        public int article_id;
        public int video_id;
        public String video_url = "";
        public int product_id;
        public String link_url = "";
    }

    public static class Version {
        public String version;
        public List<String> summary = new ArrayList<>();
        public String apk = "update.apk";
    }

    public static class Question {
        public int id;
        public int user_id;
        public String title;
        public String content = "";
        public List<String> pics = new ArrayList<>();
        public List<Integer> tag_ids = new ArrayList<>();
        public int company_id;
        public int product_id;
        public int article_id;
        public int question_type;
        public String ctime;
        public boolean deleted;
    }

    public static class Answer {
        public int id;
        public int question_id;
        public int user_id;
        public String content;
        public List<String> pics = new ArrayList<>();
        public String ctime;
    }

    public static class Comment {
        public int id;
        public int answer_id;
        public int user_id;
        public String content;
        public int reply_to;
        public List<String> pics = new ArrayList<>();
        public String ctime;
    }

    /** A question follow or an article collect; lists keep them oldest first. */
    public static class Mark {
        public int user_id;
        public int target_id;
        public String ctime;

        Mark(int userId, int targetId) {
            user_id = userId;
            target_id = targetId;
            ctime = now();
        }
    }

    public static class Sign {
        public int user_id;
        public String date;
        public String ctime;
    }

    public static class Feedback {
        public int id;
        public int user_id;
        public String content;
        public String plat_type;
        public String ctime;
    }

    public static class Upload {
        public String id;
        public int owner;
        public String filename;
        public String contentType;
        public byte[] bytes;
        public String url;
    }

    // seed content
    public String kefu = "";
    public Version version;
    public List<Tag> tags = new ArrayList<>();
    public List<Company> companies = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<Article> articles = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    // state (the seed may give starting rows)
    public List<User> users = new ArrayList<>();
    public List<Question> questions = new ArrayList<>();
    public List<Answer> answers = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Mark> follows = new ArrayList<>();
    public List<Mark> collects = new ArrayList<>();
    public List<Sign> signs = new ArrayList<>();
    public List<Feedback> feedback = new ArrayList<>();
    /** Served files by id: uploads and the APK; url is http://files.example/uploads/{id}/{filename}. */
    public Map<String, Upload> uploads = new LinkedHashMap<>();
    /** The last code sent to each phone, kept until used. */
    public Map<String, String> codes = new LinkedHashMap<>();

    private int nextUpload = 1;

    static State load(File seed) throws IOException {
        State s = new Gson().fromJson(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8), State.class);
        // load always builds a fresh State, so reset() also starts the upload counter over and
        // registers the placeholder APK again under the fixed id "apk".
        s.nextUpload = 1;
        s.addFile("apk", 0, s.version.apk, "application/vnd.android.package-archive", placeholderApk());
        return s;
    }

    // Not an installable package: the app compares package name and signatures and refuses it.
    private static byte[] placeholderApk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("stand-in update package".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    public Upload addFile(String id, int owner, String filename, String contentType, byte[] bytes) {
        Upload u = new Upload();
        u.id = id == null ? String.valueOf(nextUpload++) : id;
        u.owner = owner;
        u.filename = filename == null || filename.isEmpty() ? "file" : filename;
        u.contentType = contentType == null ? "application/octet-stream" : contentType;
        u.bytes = bytes;
        u.url = "http://files.example/uploads/" + u.id + "/" + u.filename;
        uploads.put(u.id, u);
        return u;
    }

    public String versionUrl() {
        return uploads.get("apk").url;
    }

    public User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public Article article(int id) {
        for (Article a : articles) if (a.id == id) return a;
        return null;
    }

    public Product product(int id) {
        for (Product p : products) if (p.id == id) return p;
        return null;
    }

    public Company company(int id) {
        for (Company c : companies) if (c.id == id) return c;
        return null;
    }

    public Question question(int id) {
        for (Question q : questions) if (q.id == id && !q.deleted) return q;
        return null;
    }

    public Answer answer(int id) {
        for (Answer a : answers) if (a.id == id) return a;
        return null;
    }

    public Comment comment(int id) {
        for (Comment c : comments) if (c.id == id) return c;
        return null;
    }

    public Tag tagByName(String name) {
        for (Tag t : tags) if (t.tag.equals(name)) return t;
        return null;
    }

    /**
     * Ids are recomputed from the current rows on each call and nothing reserves them, so taking
     * an id and adding its row must happen under one lock; answer() holds the server's lock around
     * Api.handle for this.
     */
    public int nextUserId() {
        int max = 0;
        for (User u : users) max = Math.max(max, u.id);
        return max + 1;
    }

    public int nextQuestionId() {
        int max = 0;
        for (Question q : questions) max = Math.max(max, q.id);
        return max + 1;
    }

    public int nextAnswerId() {
        int max = 0;
        for (Answer a : answers) max = Math.max(max, a.id);
        return max + 1;
    }

    public int nextCommentId() {
        int max = 0;
        for (Comment c : comments) max = Math.max(max, c.id);
        return max + 1;
    }

    public int nextTagId() {
        int max = 0;
        for (Tag t : tags) max = Math.max(max, t.id);
        return max + 1;
    }

    /**
     * Times are formatted in the JVM's default time zone on each call.
     */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
