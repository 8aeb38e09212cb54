// Stands in for the app's PHP backend API (/index.php/<module>/<controller>/<action>): routes on
// the path alone, case-insensitively, and computes every {code, msg, data} answer from the State.
package stubserver;

import stubserver.State.Answer;
import stubserver.State.Article;
import stubserver.State.Comment;
import stubserver.State.Company;
import stubserver.State.Feedback;
import stubserver.State.Mark;
import stubserver.State.Product;
import stubserver.State.Question;
import stubserver.State.Sign;
import stubserver.State.Tag;
import stubserver.State.Upload;
import stubserver.State.User;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Each request builds its own Api over the shared State and the parsed request. Handlers read
 * parameters through str, num and list, change the State lists in place, and return a map for the
 * envelope. Any check that fails throws a Refusal, which handle turns into an error envelope.
 */
class Api {

    /** Thrown by a handler to answer with a code other than 200. */
    static class Refusal extends RuntimeException {
        /**
         * Sent as the envelope's code in place of 200, for example 401 from writer or 404 for an
         * unknown id; the exception message becomes msg.
         */
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /**
     * Used only by sendCode, to draw the six-digit login codes.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private final State s;
    private final BackendServer.Request r;

    private Api(State s, BackendServer.Request r) {
        this.s = s;
        this.r = r;
    }

    /** The envelope for an API path (the part after /index.php/), or null when no such path. */
    static Map<String, Object> handle(State s, BackendServer.Request r, String apiPath) {
        try {
            // Lower-casing the whole path lets "Api/User/SendCode" reach the same case as
            // "api/user/sendcode". Only Refusal is caught here, so a refusal's answer has no data
            // key, and any other exception reaches the caller.
            return new Api(s, r).route(apiPath.toLowerCase(Locale.ROOT));
        } catch (Refusal e) {
            return envelope(e.code, e.getMessage(), null);
        }
    }

    private Map<String, Object> route(String p) {
        // A path must match a case exactly, so a trailing slash or an extra segment falls to
        // default and gives null.
        switch (p) {
            case "api/client/getversion": return getVersion();
            case "api/user/sendcode": return sendCode();
            case "api/user/codelogin": return codeLogin();
            case "api/user/thirdlogin": return thirdLogin();
            case "api/user/userinfo": return userInfo();
            case "api/user/setnick": return setNick();
            case "api/user/setavatar": return setAvatar();
            case "api/user/feedback": return feedBack();
            case "api/index/get_index": return getIndex();
            // Passing 0 for company and product turns both filters off, so the home list holds
            // every non-video article; any filter parameters sent are not read.
            case "api/index/get_index_article": return ok("获取成功", page(articles(false, 0, 0)));
            case "api/index/add_sign": return addSign();
            case "article/video/get_video_list":
                return ok("获取成功", page(articles(true, num("company_id"), num("product_id"))));
            case "article/article/get_list":
                return ok("获取成功", page(articles(false, num("company_id"), num("product_id"))));
            case "article/article/get_info": return articleInfo();
            case "article/article/do_collect": return collectArticle();
            case "article/article/get_my_collect": return myCollects();
            case "question/question/get_tags": return getTags();
            case "question/question/getpostlist": return postList();
            case "question/question/postinfo": return postInfo();
            case "question/question/add_question": return addQuestion();
            case "question/question/do_collect": return followQuestion();
            case "question/question/get_my_collect": return myFollows();
            case "question/question/getmyquestion": return myQuestions();
            case "question/question/deletepost": return deletePost();
            case "question/question_answer/getanswerlist": return answerList();
            case "question/question_answer/addanswer": return addAnswer();
            case "question/question_answer/getanswerdetail": return answerDetail();
            case "question/question_comment/getcommentlist": return commentList();
            case "question/question_comment/addcomment": return addComment();
            case "api/upload/upload": return upload();
            case "mall/product/getdetail": return productDetail();
            case "mall/product/getproductlist": return productList();
            case "api/company/get_company_index": return companyIndex();
            case "api/company/get_company_list": return companyList();
            case "api/search/get_data": return search();
            default: return null;
        }
    }

    // ---- parameters: "null", "" and a missing value are "not given"

    private String str(String name) {
        // A missing parameter and the literal text "null" both become "", so no handler can tell
        // them apart; the value is not trimmed here.
        String v = r.params.get(name);
        return v == null || v.equals("null") ? "" : v;
    }

    /**
     * Anything that does not parse as an int, such as "abc" or "1.5", gives 0 just like a missing
     * value, and the handlers below treat 0 as "no filter" or "no link".
     */
    private int num(String name) {
        String v = str(name).trim();
        try {
            return v.isEmpty() ? 0 : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Splits on commas and drops blank and "null" items, so "a, ,null,b" gives [a, b] and a
     * missing parameter gives an empty list; duplicates are kept.
     */
    private List<String> list(String name) {
        List<String> out = new ArrayList<>();
        for (String item : str(name).split(",")) {
            if (!item.trim().isEmpty() && !item.trim().equals("null")) out.add(item.trim());
        }
        return out;
    }

    /** The user a write is made for; a guest (0) or an unknown id is refused. */
    private User writer(String param) {
        User u = s.user(num(param));
        if (u == null) throw new Refusal(401, "请先登录");
        return u;
    }

    /**
     * A whitespace-only value counts as missing; the refusal carries the caller's message with
     * code 400.
     */
    private String required(String name, String msg) {
        String v = str(name).trim();
        if (v.isEmpty()) throw new Refusal(400, msg);
        return v;
    }

    private <T> List<T> page(List<T> all) {
        // A page_size at or below 0 means 10, and a page below 1 means 1. With 23 items and size
        // 10, page 3 runs from 20 to 23 and gives three items, while page 5 clamps from to 23 and
        // gives an empty list. The sublist is copied into a new list.
        int size = num("page_size") > 0 ? num("page_size") : 10;
        int page = Math.max(num("page"), 1);
        int from = Math.min((page - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    private List<String> pics() {
        // Each id must name a stored upload, or the whole request is refused with 404. The result
        // holds the upload URLs in the order the ids were given. Callers run this before they add
        // anything to the State, so a bad id leaves nothing half-stored.
        List<String> urls = new ArrayList<>();
        for (String id : list("pics")) {
            Upload u = s.uploads.get(id);
            if (u == null) throw new Refusal(404, "图片不存在");
            urls.add(u.url);
        }
        return urls;
    }

    static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        // With null data the key is left out altogether, so ok(msg, null) answers with code and
        // msg only; the LinkedHashMap keeps code, msg and data in that order.
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return envelope(200, msg, data);
    }

    /**
     * Arguments alternate key and value, and each key must be a String. Unlike envelope, a null
     * value is stored, so articleInfo answers "product": null when no product is linked. A
     * repeated key keeps its first position but takes the later value.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---- views: the shapes the app's beans read, with counters derived from the relations

    private Map<String, Object> userView(User u) {
        // kefu comes from the State and is the same for every user.
        return map("id", u.id, "username", u.username, "avatar", u.avatar, "mobile", u.mobile,
                "group", u.group, "bind_company", u.bind_company, "usertitle", u.usertitle,
                "token", u.token, "kefu", s.kefu);
    }

    private User author(int id) {
        // A missing author gives an empty User rather than null, so the views below do not fail on
        // a deleted or unknown user id.
        User u = s.user(id);
        return u != null ? u : new User();
    }

    private int questionCountOn(Article a) {
        int n = 0;
        // Deleted questions are skipped; the count becomes the article's comment_total.
        for (Question q : s.questions) if (!q.deleted && q.article_id == a.id) n++;
        return n;
    }

    private boolean marked(List<Mark> marks, int userId, int target) {
        // True when the list holds a mark from this user on this target. It serves both collects
        // and follows.
        for (Mark m : marks) if (m.user_id == userId && m.target_id == target) return true;
        return false;
    }

    private Map<String, Object> articleView(Article a) {
        int admire = 0;
        // admire_count is recounted on every call from all users' collect marks, so it reflects
        // each toggle in collectArticle at once.
        for (Mark m : s.collects) if (m.target_id == a.id) admire++;
        return map("id", a.id, "title", a.title, "author_name", a.author_name, "avatar", a.avatar,
                "read_count", a.read_count, "admire_count", admire, "comment_total", questionCountOn(a),
                "create_time", a.create_time, "cover_type", a.cover_type, "cover", a.cover,
                "video_url", a.video_url, "video_time", a.video_time, "company_id", a.company_id,
                "product_id", a.product_id, "tags", a.tags, "abstract", a.abstractX);
    }

    private int answerCount(Question q) {
        int n = 0;
        for (Answer a : s.answers) if (a.question_id == q.id) n++;
        return n;
    }

    private Map<String, Object> questionView(Question q) {
        User u = author(q.user_id);
        // The one answer count fills both pcounts and comment_total.
        int answers = answerCount(q);
        return map("id", q.id, "title", q.title, "content", q.content, "username", u.username,
                "avatar", u.avatar, "usertitle", u.usertitle, "ctime", q.ctime, "pcounts", answers,
                "comment_total", answers, "pics", q.pics, "company_id", q.company_id,
                "product_id", q.product_id, "article_id", q.article_id);
    }

    private Map<String, Object> answerView(Answer a) {
        User u = author(a.user_id);
        int comments = 0;
        // The comment total is recounted from the State on each call, while is_admire is always 0.
        for (Comment c : s.comments) if (c.answer_id == a.id) comments++;
        return map("id", a.id, "content", a.content, "username", u.username, "usertitle", u.usertitle,
                "useravatar", u.avatar, "ctime", a.ctime, "comment_total", comments, "pics", a.pics,
                "is_admire", 0);
    }

    private Map<String, Object> productView(Product p) {
        // An unknown company leaves company_name empty rather than failing the view.
        Company c = s.company(p.company_id);
        return map("id", p.id, "title", p.title, "logo", p.logo, "pics", p.pics, "summary", p.summary,
                "tags", p.tags, "company_id", p.company_id, "company_name", c == null ? "" : c.short_name);
    }

    private String companyName(int id) {
        Company c = s.company(id);
        return c == null ? "" : c.short_name;
    }

    // ---- start-up

    private Map<String, Object> getVersion() {
        // The app downloads the APK with Apache's client, which does not follow the JVM's proxy
        // settings, so the stand-in hands out its own address for it.
        return ok("获取成功", map("version", s.version.version, "summary", s.version.summary,
                "url", s.versionUrl().replace("files.example", r.local)));
    }

    // ---- account

    private Map<String, Object> sendCode() {
        String mobile = str("mobile").trim();
        // The number must be 11 digits starting with 1. %06d pads short draws, so 4821 becomes
        // "004821". A new code replaces any earlier one for the same number, and it is printed to
        // standard output rather than sent.
        if (!mobile.matches("1\\d{10}")) throw new Refusal(400, "请输入正确的手机号");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.codes.put(mobile, code);
        System.out.println("[stubserver] SMS code for " + mobile + ": " + code);
        return ok("验证码已发送", null);
    }

    private Map<String, Object> codeLogin() {
        String mobile = str("mobile").trim();
        String code = s.codes.get(mobile);
        // A missing or wrong code leaves the stored code in place for another try. A right one is
        // removed at once, so each code logs in only once.
        if (code == null || !code.equals(str("code").trim())) throw new Refusal(400, "验证码错误");
        s.codes.remove(mobile);
        User user = null;
        // The loop does not break, so if several users share the number, the last one in the list
        // wins.
        for (User u : s.users) if (mobile.equals(u.mobile)) user = u;
        if (user == null) {
            // A new user is named 用户 plus the last four digits, so 13812345678 gives 用户5678.
            user = newUser("用户" + mobile.substring(mobile.length() - 4), "");
            user.mobile = mobile;
        }
        // Every login issues a fresh 32-character hex token, replacing the user's previous one.
        user.token = UUID.randomUUID().toString().replace("-", "");
        return ok("登录成功", userView(user));
    }

    private User newUser(String name, String avatar) {
        // The user joins s.users at once with the next id from the State; callers fill in platform
        // or mobile afterwards.
        User u = new User();
        u.id = s.nextUserId();
        u.username = name;
        u.avatar = avatar;
        s.users.add(u);
        return u;
    }

    private Map<String, Object> thirdLogin() {
        String platform = required("platform", "登录失败");
        String openId = required("open_id", "登录失败");
        String unionid = str("unionid");
        User user = null;
        for (User u : s.users) {
            // A user matches only on the same platform, and then by the same open_id or, for
            // weixin alone, by an equal non-empty unionid. As in codeLogin, the last match wins.
            if (platform.equals(u.platform) && (openId.equals(u.open_id)
                    || platform.equals("weixin") && !unionid.isEmpty() && unionid.equals(u.unionid))) {
                user = u;
            }
        }
        if (user == null) {
            String nick = str("nick_name").trim();
            // An empty nick_name falls back to 用户 followed by the next user id from the State.
            // avatar and unionid are stored as sent, untrimmed.
            user = newUser(nick.isEmpty() ? "用户" + s.nextUserId() : nick, str("avatar"));
            user.platform = platform;
            user.open_id = openId;
            user.unionid = unionid;
        }
        user.token = UUID.randomUUID().toString().replace("-", "");
        return ok("登录成功", userView(user));
    }

    private Map<String, Object> userInfo() {
        User u = s.user(num("user_id"));
        if (u == null) throw new Refusal(404, "用户不存在");
        return ok("获取成功", userView(u));
    }

    private Map<String, Object> setNick() {
        User u = writer("user_id");
        String name = required("username", "昵称不能为空");
        // Length is measured after trimming, in UTF-16 chars, so a 17-character name is refused
        // with 400 and the old name stays.
        if (name.length() > 16) throw new Refusal(400, "昵称不能超过16个字");
        u.username = name;
        return ok("修改成功", userView(u));
    }

    private Map<String, Object> setAvatar() {
        User u = writer("user_id");
        BackendServer.Part file = r.files.get("file");
        // The user is checked first, so a guest gets 401 even without a file. The stored upload's
        // URL becomes the avatar.
        if (file == null) throw new Refusal(400, "请选择图片");
        u.avatar = s.addFile(null, u.id, file.filename, file.contentType, file.bytes).url;
        return ok("头像修改成功", userView(u));
    }

    private Map<String, Object> feedBack() {
        User u = writer("user_id");
        Feedback f = new Feedback();
        f.content = required("content", "请输入反馈内容");
        // Ids follow the list size, so the third feedback gets id 3. writer runs before the
        // content check, so a guest with no content gets 401, not 400.
        f.id = s.feedback.size() + 1;
        f.user_id = u.id;
        f.plat_type = str("plat_type");
        f.ctime = State.now();
        s.feedback.add(f);
        return ok("提交成功,感谢您的反馈", null);
    }

    // ---- home

    private Map<String, Object> getIndex() {
        int uid = num("user_id");
        String today = State.today();
        boolean signed = false;
        List<Object> sign = new ArrayList<>();
        // Walking the list backwards puts today's latest sign-ins first, and entries from other
        // dates are skipped. is_sign becomes 1 only when one of today's entries has the given
        // user_id.
        for (int i = s.signs.size() - 1; i >= 0; i--) {
            Sign g = s.signs.get(i);
            if (!g.date.equals(today)) continue;
            if (g.user_id == uid) signed = true;
            User u = author(g.user_id);
            sign.add(map("avatar", u.avatar, "username", u.username, "ctime", g.ctime));
        }
        return ok("获取成功", map("is_sign", signed ? 1 : 0, "banner", s.banners, "sign", sign));
    }

    private Map<String, Object> addSign() {
        User u = writer("user_id");
        Set<String> days = new HashSet<>();
        // Every date this user has signed on is gathered so that the streak below can look them
        // up.
        for (Sign g : s.signs) if (g.user_id == u.id) days.add(g.date);
        if (days.contains(State.today())) throw new Refusal(400, "今天已经签到过了");
        Sign g = new Sign();
        g.user_id = u.id;
        g.date = State.today();
        g.ctime = State.now();
        s.signs.add(g);
        // Today's date is added here because the set was built before this sign existed, and the
        // streak starts from today.
        days.add(g.date);
        int run = 0;
        Calendar day = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // Counts back one day at a time from today while the date, formatted as yyyy-MM-dd, is in
        // the set. Signing today and on the two days before gives 3, while a gap yesterday gives
        // 1. Stored dates are found only when they use that same form.
        while (days.contains(f.format(day.getTime()))) {
            run++;
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        return ok("签到成功,已连续签到" + run + "天", null);
    }

    // ---- articles and videos

    /** Articles or videos, newest first, filtered by company and product when given. */
    private List<Object> articles(boolean video, int company, int product) {
        // A company or product of 0 turns that filter off.
        return views(sortedArticles(a -> a.isVideo() == video
                && (company == 0 || a.company_id == company) && (product == 0 || a.product_id == product)));
    }

    private List<Article> sortedArticles(Predicate<Article> keep) {
        List<Article> out = new ArrayList<>();
        for (Article a : s.articles) if (keep.test(a)) out.add(a);
        // Sorts by newest create_time first, using string comparison, which follows time order
        // only when all times share one fixed-width form. Equal times put the higher id first, so
        // ids 5 and 3 with the same time give 5, then 3.
        out.sort((x, y) -> x.create_time.equals(y.create_time) ? y.id - x.id
                : y.create_time.compareTo(x.create_time));
        return out;
    }

    private List<Object> views(List<Article> list) {
        List<Object> out = new ArrayList<>();
        for (Article a : list) out.add(articleView(a));
        return out;
    }

    private Article existingArticle(int id) {
        Article a = s.article(id);
        if (a == null) throw new Refusal(404, "文章不存在");
        return a;
    }

    private Map<String, Object> articleInfo() {
        Article a = existingArticle(num("id"));
        // The read counter goes up before the view is built, so the returned read_count already
        // includes this read.
        a.read_count++;
        Map<String, Object> article = articleView(a);
        article.put("ctime", a.create_time);
        // is_collect is checked for the user_id parameter, which is 0 when not given.
        article.put("is_collect", marked(s.collects, num("user_id"), a.id) ? 1 : 0);
        article.put("content", a.content);
        Product p = s.product(a.product_id);
        Object product = p == null ? null : map("id", p.id, "logo", p.logo, "title", p.title);
        return ok("获取成功", map("article", article, "product", product));
    }

    private Map<String, Object> collectArticle() {
        // This endpoint takes the user as "uid", not "user_id". A second call on the same article
        // removes the mark, so the endpoint toggles. The return right after remove ends the loop
        // before the iterator sees the change.
        User u = writer("uid");
        Article a = existingArticle(num("id"));
        for (Mark m : s.collects) {
            if (m.user_id == u.id && m.target_id == a.id) {
                s.collects.remove(m);
                return ok("已取消收藏", null);
            }
        }
        s.collects.add(new Mark(u.id, a.id));
        return ok("收藏成功", null);
    }

    private Map<String, Object> myCollects() {
        int uid = num("user_id");
        boolean video = num("type") == 1;
        List<Article> list = new ArrayList<>();
        // Walks the marks newest first and skips marks whose article is gone. A type of 1 means
        // videos; any other value means articles.
        for (int i = s.collects.size() - 1; i >= 0; i--) {
            Mark m = s.collects.get(i);
            Article a = s.article(m.target_id);
            if (m.user_id == uid && a != null && a.isVideo() == video) list.add(a);
        }
        return ok("获取成功", page(views(list)));
    }

    // ---- questions

    private Map<String, Object> getTags() {
        List<Object> out = new ArrayList<>();
        // is_up is always 0.
        for (Tag t : s.tags) out.add(map("id", t.id, "tag", t.tag, "is_up", 0));
        return ok("获取成功", out);
    }

    private List<Object> questionViews(List<Question> list) {
        List<Object> out = new ArrayList<>();
        for (Question q : list) out.add(questionView(q));
        return out;
    }

    /** Questions not deleted, newest first. */
    private List<Question> questions(Predicate<Question> keep) {
        List<Question> out = new ArrayList<>();
        // Order follows position in s.questions, read from the end, not ctime.
        for (int i = s.questions.size() - 1; i >= 0; i--) {
            Question q = s.questions.get(i);
            if (!q.deleted && keep.test(q)) out.add(q);
        }
        return out;
    }

    private Map<String, Object> postList() {
        int tag = num("tag_id");
        int article = num("article_id");
        // tag_id matches when it is among the question's tag ids. A value of 0 for either
        // parameter turns that filter off.
        return ok("获取成功", page(questionViews(questions(q ->
                (tag == 0 || q.tag_ids.contains(tag)) && (article == 0 || q.article_id == article)))));
    }

    private Question existingQuestion(int id) {
        Question q = s.question(id);
        if (q == null) throw new Refusal(404, "问题不存在");
        return q;
    }

    private Map<String, Object> postInfo() {
        Question q = existingQuestion(num("id"));
        Map<String, Object> data = questionView(q);
        data.put("is_collect", marked(s.follows, num("user_id"), q.id) ? 1 : 0);
        Product p = s.product(q.product_id);
        Article a = s.article(q.article_id);
        // A linked product wins: the result is 1 whenever the product exists, even if an article
        // is also linked. Otherwise it is 0 with no article, 2 for a video and 3 for a plain
        // article. A question with product 4 and a video article gives 1, yet the video card below
        // is still filled.
        data.put("link_type", p != null ? 1 : a == null ? 0 : a.isVideo() ? 2 : 3);
        data.put("product", p == null ? map("logo", "", "title", "") : map("logo", p.logo, "title", p.title));
        // The app reads article.title for sharing even when nothing is linked, so both cards are always sent.
        Map<String, Object> article = map("title", "", "cover", new ArrayList<>(), "company_name", "", "ctime", "");
        Map<String, Object> video = map("title", "", "cover", new ArrayList<>(), "company_name", "", "ctime", "",
                "video_time", "", "video", "");
        if (a != null) {
            // Only the card that matches the article's kind is filled; the other keeps its blanks.
            Map<String, Object> card = a.isVideo() ? video : article;
            card.put("title", a.title);
            card.put("cover", a.cover);
            card.put("company_name", companyName(a.company_id));
            card.put("ctime", a.create_time);
            if (a.isVideo()) {
                card.put("video_time", a.video_time);
                card.put("video", a.video_url);
            }
        }
        data.put("article", article);
        data.put("video", video);
        return ok("获取成功", data);
    }

    private Map<String, Object> addQuestion() {
        User u = writer("user_id");
        Question q = new Question();
        q.title = required("title", "请输入问题");
        q.user_id = u.id;
        q.content = str("content");
        q.pics = pics();
        q.company_id = num("company_id");
        q.product_id = num("product_id");
        q.article_id = num("article_id");
        q.question_type = num("question_type");
        // Every link is checked before any tag is created or the question is stored, so a refused
        // request adds nothing to the State.
        if (q.company_id != 0 && s.company(q.company_id) == null) throw new Refusal(404, "企业不存在");
        if (q.product_id != 0 && s.product(q.product_id) == null) throw new Refusal(404, "产品不存在");
        if (q.article_id != 0) existingArticle(q.article_id);
        // Tags are found by name and created when new; a name given twice adds its id only once.
        for (String name : list("tags")) {
            Tag t = s.tagByName(name);
            if (t == null) {
                t = new Tag();
                t.id = s.nextTagId();
                t.tag = name;
                s.tags.add(t);
            }
            if (!q.tag_ids.contains(t.id)) q.tag_ids.add(t.id);
        }
        // The id is taken only after every check has passed, and the new id is the whole data of
        // the answer.
        q.id = s.nextQuestionId();
        q.ctime = State.now();
        s.questions.add(q);
        return ok("发布成功", q.id);
    }

    private Map<String, Object> followQuestion() {
        // Works like collectArticle's toggle, with "uid" as the user parameter and on the follows
        // list.
        User u = writer("uid");
        Question q = existingQuestion(num("id"));
        for (Mark m : s.follows) {
            if (m.user_id == u.id && m.target_id == q.id) {
                s.follows.remove(m);
                return ok("已取消关注", null);
            }
        }
        s.follows.add(new Mark(u.id, q.id));
        return ok("关注成功", null);
    }

    private Map<String, Object> myFollows() {
        int uid = num("user_id");
        List<Question> list = new ArrayList<>();
        // Newest follows come first, and a follow whose question cannot be found is skipped.
        for (int i = s.follows.size() - 1; i >= 0; i--) {
            Mark m = s.follows.get(i);
            Question q = s.question(m.target_id);
            if (m.user_id == uid && q != null) list.add(q);
        }
        return ok("获取成功", page(questionViews(list)));
    }

    private Map<String, Object> myQuestions() {
        int uid = num("user_id");
        return ok("获取成功", page(questionViews(questions(q -> q.user_id == uid))));
    }

    private Map<String, Object> deletePost() {
        User u = writer("user_id");
        Question q = existingQuestion(num("id"));
        // Only the author may delete; any other user gets 403.
        if (q.user_id != u.id) throw new Refusal(403, "只能删除自己的问题");
        // The question stays in the list, flagged so that questions() hides it, while its follows,
        // its answers and the comments on those answers are removed outright.
        q.deleted = true;
        s.follows.removeIf(m -> m.target_id == q.id);
        // Answer ids are gathered before the answers go, since a comment links only to its answer
        // and could not be traced to the question afterwards.
        Set<Integer> answerIds = new HashSet<>();
        for (Answer a : s.answers) if (a.question_id == q.id) answerIds.add(a.id);
        s.answers.removeIf(a -> a.question_id == q.id);
        s.comments.removeIf(c -> answerIds.contains(c.answer_id));
        return ok("删除成功", null);
    }

    // ---- answers and comments

    private Map<String, Object> answerList() {
        int qid = num("id");
        List<Object> out = new ArrayList<>();
        // Answers come in stored order. The question is not looked up, so an unknown id gives an
        // empty page, not 404.
        for (Answer a : s.answers) if (a.question_id == qid) out.add(answerView(a));
        return ok("获取成功", page(out));
    }

    private Map<String, Object> addAnswer() {
        User u = writer("user_id");
        // The question id arrives as post_id.
        Question q = existingQuestion(num("post_id"));
        Answer a = new Answer();
        a.content = required("content", "请输入内容");
        a.pics = pics();
        a.id = s.nextAnswerId();
        a.question_id = q.id;
        a.user_id = u.id;
        a.ctime = State.now();
        s.answers.add(a);
        return ok("回答成功", a.id);
    }

    private Answer existingAnswer(int id) {
        Answer a = s.answer(id);
        if (a == null) throw new Refusal(404, "回答不存在");
        return a;
    }

    private Map<String, Object> answerDetail() {
        Answer a = existingAnswer(num("answer_id"));
        int next = 0;
        for (Answer b : s.answers) {
            // next is the smallest higher id among the same question's answers, or 0 when this is
            // the last. With answers 3, 7 and 9, answer 3 gives 7 and answer 9 gives 0.
            if (b.question_id == a.question_id && b.id > a.id && (next == 0 || b.id < next)) next = b.id;
        }
        Map<String, Object> data = answerView(a);
        data.put("next_answer_id", next);
        return ok("获取成功", data);
    }

    private Map<String, Object> commentList() {
        int aid = num("answer_id");
        List<Object> out = new ArrayList<>();
        for (Comment c : s.comments) {
            if (c.answer_id != aid) continue;
            User u = author(c.user_id);
            // comment_id in the view is the comment this one replies to, or 0 for a reply made
            // straight to the answer.
            out.add(map("id", c.id, "username", u.username, "comment", c.content, "ctime", c.ctime,
                    "usertitle", u.usertitle, "useravatar", u.avatar, "pics", c.pics, "comment_id", c.reply_to));
        }
        return ok("获取成功", page(out));
    }

    private Map<String, Object> addComment() {
        User u = writer("user_id");
        Answer a = existingAnswer(num("post_id"));
        Comment c = new Comment();
        c.content = required("content", "请输入内容");
        c.reply_to = num("comment_id");
        // The reply target must exist but may belong to a different answer; post_id names the
        // answer.
        if (c.reply_to != 0 && s.comment(c.reply_to) == null) throw new Refusal(404, "评论不存在");
        c.pics = pics();
        c.id = s.nextCommentId();
        c.answer_id = a.id;
        c.user_id = u.id;
        c.ctime = State.now();
        s.comments.add(c);
        return ok("回复成功", c.id);
    }

    // ---- uploads

    private Map<String, Object> upload() {
        BackendServer.Part file = r.files.get("file");
        if (file == null) throw new Refusal(400, "请选择图片");
        // No user is needed here. The upload is stored with owner 0, and its id can then be named
        // in any pics list.
        Upload u = s.addFile(null, 0, file.filename, file.contentType, file.bytes);
        return ok("上传成功", map("id", u.id, "url", u.url));
    }

    // ---- products and companies

    private Map<String, Object> productDetail() {
        Product p = s.product(num("id"));
        if (p == null) throw new Refusal(404, "产品不存在");
        Map<String, Object> data = productView(p);
        Company c = s.company(p.company_id);
        // A missing company still sends a company object, holding only an empty mobile.
        data.put("company", c == null ? map("mobile", "") : map("id", c.id, "mobile", c.mobile,
                "short_name", c.short_name, "logo", c.logo));
        // These three lists are not paged. The questions come from questions(), so deleted ones
        // are left out.
        data.put("question", questionViews(questions(q -> q.product_id == p.id)));
        data.put("article", views(sortedArticles(a -> !a.isVideo() && a.product_id == p.id)));
        data.put("video", views(sortedArticles(a -> a.isVideo() && a.product_id == p.id)));
        return ok("获取成功", data);
    }

    private Map<String, Object> productList() {
        int company = num("company_id");
        List<Object> out = new ArrayList<>();
        for (Product p : s.products) if (company == 0 || p.company_id == company) out.add(productView(p));
        return ok("获取成功", page(out));
    }

    private Map<String, Object> companyIndex() {
        Company c = s.company(num("company_id"));
        if (c == null) throw new Refusal(404, "企业不存在");
        List<Object> products = new ArrayList<>();
        for (Product p : s.products) if (p.company_id == c.id) products.add(productView(p));
        List<Object> articles = views(sortedArticles(a -> !a.isVideo() && a.company_id == c.id));
        // Only the ten newest articles are sent, the company record goes out as stored, and the
        // products are not paged.
        return ok("获取成功", map("company", c, "article", articles.subList(0, Math.min(10, articles.size())),
                "product", products));
    }

    private Map<String, Object> companyList() {
        List<Object> out = new ArrayList<>();
        for (Company c : s.companies) out.add(map("id", c.id, "name", c.name, "short_name", c.short_name, "logo", c.logo));
        return ok("获取成功", page(out));
    }

    // ---- search

    private Map<String, Object> search() {
        // The keyword and each field are lower-cased with Locale.ROOT before contains. An empty
        // keyword matches every field that is not null.
        String k = str("keyword").trim().toLowerCase(Locale.ROOT);
        Predicate<String> hit = text -> text != null && text.toLowerCase(Locale.ROOT).contains(k);
        // Type 0 searches articles and type 1 videos, in title, abstract and content. Type 2
        // searches question titles and contents, and type 3 searches product titles and summaries.
        // Any other type answers 200 with an empty list, not a refusal.
        switch (num("type")) {
            case 0:
            case 1:
                boolean video = num("type") == 1;
                return ok("获取成功", page(views(sortedArticles(a -> a.isVideo() == video
                        && (hit.test(a.title) || hit.test(a.abstractX) || hit.test(a.content))))));
            case 2:
                return ok("获取成功", page(questionViews(questions(q -> hit.test(q.title) || hit.test(q.content)))));
            case 3:
                List<Object> out = new ArrayList<>();
                for (Product p : s.products) if (hit.test(p.title) || hit.test(p.summary)) out.add(productView(p));
                return ok("获取成功", page(out));
            default:
                return ok("获取成功", Collections.emptyList());
        }
    }
}
