/*
 * Builds the fixed lookup tables the app uses for worker categories, comment tags, education
 * levels and salary filters, once, when the class is loaded, and hands them out through one shared
 * instance. The private constructor turns the parallel id and name arrays into WorkerCategory and
 * CommentItem lists. The find methods scan those lists in order. Every getter returns the stored
 * array or list itself, so all callers share, and can alter, the same objects.
 */
package com.pelsatra.laoshifu;

import com.pelsatra.laoshifu.bean.CommentItem;
import com.pelsatra.laoshifu.bean.WorkerCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据管理类
 * 1.CommentItem 评价内容
 */
public class Data {

    /**
     * Created in the static initializer, so every table is built before the first getInstance call
     * returns.
     */
    private static Data ourInstance = new Data();

    /**
     * Matches the "0" entry of workerCategoryIds, whose category name is 用工者.
     */
    public static final String EMPLOYER_ID = "0";
    private List<WorkerCategory> workerCategories; // 初始化工种的数据
    /**
     * Its entries carry only idNew and categoryNameNew, so the finders that compare id,
     * categoryName or workerName never match them.
     */
    private List<WorkerCategory> workerCategoriesNew; // 新初始化工种的数据

    /**
     * Parallel to workerCategoryNames and workerNames: index i of all three describes one
     * category. initWorkerCategory indexes both name arrays by this array's length, so all three
     * must stay the same length (13 now) or construction throws.
     */
    private String[] workerCategoryIds = new String[]{"1", "11", "9", "7", "4", "2", "3", "5", "6", "10", "12", "0", "8"};
    private String[] workerCategoryNames = new String[]{"零工", "假期学生工", "开锁", "家电维修", "管道维修", "空调维修", "家政保洁", "电工", "汽车流动补胎维修", "搬家", "兼职工", "用工者", "其他"};
    private String[] workerNames = new String[]{"零工", "假期学生工", "开锁", "家电维修工", "管道维修", "空调维修", "家政保洁", "电工", "汽车流动补胎维修", "搬家", "兼职工", "用工者", "其他"};
    /**
     * A fixed literal, not built from workerCategoryIds, so editing the category arrays leaves it
     * unchanged.
     */
    private String allCategoryIds = "1,2,3,4,5,6,7,8,9";
    private List<CommentItem> commentPositiveData;
    private List<CommentItem> commentNegativeData;
    private List<CommentItem> commentAllData;
    /**
     * Each comment id array is paired index by index with its name array; a name array shorter
     * than its ids would make initCommentData throw.
     */
    private String[] commentItemPositiveIds = new String[]{"1", "2", "3", "4"};
    private String[] commentItemPositiveNames = new String[]{"中国好师傅", "工作热情高", "专业技能爆棚", "保质保量交工"};
    private String[] commentItemNegativeIds = new String[]{"101", "102", "103", "104", "105"};
    private String[] commentItemNegativeNames = new String[]{"等的花儿都谢了", "工作马虎", "工作态度尚需提高", "收费太高", "磨洋工"};
    private String[] EduLevel = new String[]{"不限", "初中", "高中", "大专", "本科", "硕士", "博士"};
    private String[] salaryUnit = new String[]{"天", "月"};
    /**
     * The names of workerCategoryNames with 不限 added at index 0, so index i here is index i-1
     * there.
     */
    private String[] workerCategoryNamesSort = new String[]{"不限", "零工", "假期学生工", "开锁",
            "家电维修", "管道维修", "空调维修", "家政保洁", "电工",
            "汽车流动补胎维修", "搬家", "兼职工", "用工者", "其他"};
    private String[] workerCategoryNamesSortNew = new String[]{"全部", "房地产建筑类", "贸易零售类", "生产加工制造类",
            "文化传媒类", "商业服务类", "生活服务类", "机械制造类", "包装印刷类"};
    /**
     * Index-aligned with workerCategoryNamesSortNew, so "-1" goes with 全部 and "1" with 房地产建筑类.
     */
    private String[] workerCategoryNamesSortNewId = new String[]{"-1", "1", "2", "3", "4", "5", "6", "7", "8"};

    /**
     * Display labels. salaryParamSort holds the matching value at the same index, so 日薪100元以上
     * pairs with "100/1". Both arrays have 11 entries and must stay aligned.
     */
    private String[] salaryShowSort = new String[]{"不限", "面议", "日薪100元以上",
            "日薪200元以上", "日薪300元以上", "日薪500元以上",
            "月薪2000元以上", "月薪3000元以上", "月薪5000元以上",
            "月薪8000元以上", "月薪10000元以上"};

    private String[] salaryParamSort = new String[]{"-1/-1", "-1/-2", "100/1",
            "200/1", "300/1", "500/1",
            "2000/2", "3000/2",
            "5000/2", "8000/2", "10000/2"};

    public static Data getInstance() {
        return ourInstance;
    }

    public String[] getSalaryUnit() {
        return salaryUnit;
    }

    public String[] getSalaryParamSort() {
        return salaryParamSort;
    }

    public String[] getSalaryShowSort() {
        return salaryShowSort;
    }

    public String[] getEduLevel() {
        return EduLevel;
    }

    public String[] getWorkerCategoryNamesSort() {
        return workerCategoryNamesSort;
    }

    public String[] getWorkerCategoryNamesSortNew() {
        return workerCategoryNamesSortNew;
    }

    public String[] getWorkerCategoryNamesSortNewId() {
        return workerCategoryNamesSortNewId;
    }

    /**
     * Instance field initializers run before this body, so both init methods see the filled
     * arrays.
     */
    private Data() {
        initWorkerCategory();
        initCommentData();

    }

    private void initWorkerCategory() {
        workerCategories = new ArrayList<>();
        for (int i = 0; i < workerCategoryIds.length; i++) {
            WorkerCategory workerCategory = new WorkerCategory();
            workerCategory.setId(workerCategoryIds[i]);
            workerCategory.setCategoryName(workerCategoryNames[i]);
            workerCategory.setWorkerName(workerNames[i]);
            workerCategories.add(workerCategory);
        }
        workerCategoriesNew = new ArrayList<>();
        for (int i = 0; i < workerCategoryNamesSortNewId.length; i++) {
            WorkerCategory workerCategory = new WorkerCategory();
            workerCategory.setIdNew(workerCategoryNamesSortNewId[i]);
            workerCategory.setCategoryNameNew(workerCategoryNamesSortNew[i]);
            workerCategoriesNew.add(workerCategory);
        }
    }

    private void initCommentData() {
        commentPositiveData = new ArrayList<>();
        commentNegativeData = new ArrayList<>();
        commentAllData = new ArrayList<>();
        for (int i = 0; i < commentItemPositiveIds.length; i++) {
            CommentItem item = new CommentItem();
            item.setId(commentItemPositiveIds[i]);
            item.setName(commentItemPositiveNames[i]);
            commentPositiveData.add(item);
        }

        for (int i = 0; i < commentItemNegativeIds.length; i++) {
            CommentItem item = new CommentItem();
            item.setId(commentItemNegativeIds[i]);
            item.setName(commentItemNegativeNames[i]);
            commentNegativeData.add(item);
        }

        // commentAllData holds the same item objects as the two source lists, positives first: 4
        // positive, then 5 negative, 9 in all.
        commentAllData.addAll(commentPositiveData);
        commentAllData.addAll(commentNegativeData);

    }


    public List<WorkerCategory> getWorkerCategories() {
        return workerCategories;
    }

    public List<WorkerCategory> getWorkerCategoriesNew() {
        return workerCategoriesNew;
    }

    public String getAllCategoryIds() {
        return allCategoryIds;
    }

    public String[] getWorkerNames() {
        return workerNames;
    }

    /**
     * Returns the first entry whose id equals the argument, or null when none does. A null
     * argument throws, because equals is called on it.
     */
    public WorkerCategory getWorkerCategoryById(String id) {
        for (int i = 0; i < workerCategories.size(); i++) {
            WorkerCategory workerCategory = workerCategories.get(i);
            if (id.equals(workerCategory.getId())) {
                return workerCategory;
            }
        }
        return null;
    }

    /**
     * Searches only workerCategoriesNew, comparing idNew. It keeps the same rules: first match,
     * null when absent, null argument throws.
     */
    public WorkerCategory getWorkerCategoryNewByIdNew(String idNew) {
        for (int i = 0; i < workerCategoriesNew.size(); i++) {
            WorkerCategory workerCategory = workerCategoriesNew.get(i);
            if (idNew.equals(workerCategory.getIdNew())) {
                return workerCategory;
            }
        }
        return null;
    }

    /**
     * Compares categoryName in the first list only; 家电维修 matches here but not in
     * getWorkerCategoryByWorkerName.
     */
    public WorkerCategory getWorkerCategoryByCategoryName(String categoryName) {
        for (int i = 0; i < workerCategories.size(); i++) {
            WorkerCategory workerCategory = workerCategories.get(i);
            if (categoryName.equals(workerCategory.getCategoryName())) {
                return workerCategory;
            }
        }
        return null;
    }

    public WorkerCategory getWorkerCategoryNewByCategoryName(String categoryName) {
        for (int i = 0; i < workerCategoriesNew.size(); i++) {
            WorkerCategory workerCategory = workerCategoriesNew.get(i);
            if (categoryName.equals(workerCategory.getCategoryNameNew())) {
                return workerCategory;
            }
        }
        return null;
    }

    /**
     * workerNames differs from workerCategoryNames at one index, so 家电维修工 is found only by this
     * method.
     */
    public WorkerCategory getWorkerCategoryByWorkerName(String workerName) {
        for (int i = 0; i < workerCategories.size(); i++) {
            WorkerCategory workerCategory = workerCategories.get(i);
            if (workerName.equals(workerCategory.getWorkerName())) {
                return workerCategory;
            }
        }
        return null;
    }


    /**
     * Returns the live combined list; removing an item from it leaves that item in the positive or
     * negative list.
     */
    public List<CommentItem> getCommentAllData() {
        return commentAllData;
    }

    public List<CommentItem> getCommentPositiveData() {
        return commentPositiveData;
    }

    public List<CommentItem> getCommentNegativeData() {
        return commentNegativeData;
    }
}
