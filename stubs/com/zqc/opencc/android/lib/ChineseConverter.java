/*
 * Stand-in for ChineseConverter (library com.zqc.opencc.android.lib, OpenCC for Android): converts
 * between traditional and simplified Chinese. This stand-in ships a small character table
 * (traditional -> simplified, about 560 common characters) and converts character by character;
 * characters not in the table are kept.
 */
package com.zqc.opencc.android.lib;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ChineseConverter {
    /** Pairs of (traditional, simplified) characters, 20 pairs a line. */
    private static final String[] T2S_PAIRS = {
            "愛爱礙碍襖袄罷罢擺摆敗败頒颁辦办幫帮綁绑寶宝報报備备貝贝筆笔畢毕邊边編编變变標标",
            "錶表別别賓宾餅饼補补財财參参蠶蚕慘惨倉仓層层產产長长場场腸肠嘗尝廠厂車车徹彻塵尘",
            "陳陈稱称懲惩遲迟齒齿衝冲蟲虫醜丑處处觸触傳传創创詞词從从聰聪錯错達达帶带單单擔担",
            "膽胆當当黨党導导燈灯敵敌遞递點点電电東东動动凍冻鬥斗獨独讀读斷断隊队對对頓顿奪夺",
            "兒儿爾尔發发罰罚範范飯饭訪访飛飞費费紛纷墳坟奮奋憤愤風风鋒锋馮冯膚肤婦妇復复負负",
            "該该蓋盖幹干趕赶剛刚鋼钢個个給给鞏巩貢贡溝沟夠够購购顧顾關关觀观館馆慣惯廣广規规",
            "櫃柜貴贵鍋锅國国過过漢汉號号閤合賀贺轟轰紅红後后護护畫画劃划話话懷怀歡欢環环換换",
            "還还黃黄會会匯汇夥伙獲获貨货禍祸機机積积擊击雞鸡極极級级擠挤幾几計计記记際际繼继",
            "價价駕驾堅坚間间艱艰檢检簡简見见劍剑漸渐將将講讲獎奖膠胶腳脚覺觉較较階阶節节潔洁",
            "結结屆届緊紧僅仅進进盡尽驚惊經经鏡镜競竞舊旧舉举據据劇剧絕绝軍军開开閱阅課课懇恳",
            "塊块寬宽虧亏擴扩來来藍蓝蘭兰爛烂勞劳樂乐淚泪類类離离裡里禮礼麗丽歷历曆历厲厉憐怜",
            "連连聯联臉脸練练糧粮兩两輛辆療疗遼辽獵猎臨临鄰邻齡龄靈灵嶺岭領领劉刘龍龙樓楼錄录",
            "陸陆亂乱輪轮論论羅罗邏逻馬马媽妈碼码買买賣卖麥麦滿满貓猫門门們们夢梦彌弥謎谜綿绵",
            "麵面廟庙滅灭鳴鸣謀谋畝亩納纳難难腦脑惱恼鬧闹內内擬拟鳥鸟寧宁農农濃浓諾诺歐欧盤盘",
            "賠赔噴喷蘋苹憑凭評评撲扑齊齐騎骑豈岂啟启氣气棄弃牽牵鉛铅錢钱槍枪強强牆墙搶抢橋桥",
            "親亲輕轻傾倾慶庆窮穷區区驅驱權权勸劝確确讓让饒饶擾扰熱热認认榮荣軟软銳锐灑洒賽赛",
            "傘伞喪丧掃扫殺杀曬晒傷伤賞赏燒烧紹绍設设攝摄審审聲声勝胜繩绳聖圣師师濕湿詩诗時时",
            "實实識识勢势視视試试適适釋释壽寿獸兽書书輸输數数樹树帥帅雙双誰谁順顺說说碩硕絲丝",
            "飼饲鬆松聳耸訟讼頌颂蘇苏訴诉肅肃雖虽隨随歲岁孫孙損损縮缩瑣琐鎖锁態态臺台颱台攤摊",
            "談谈壇坛歎叹湯汤濤涛討讨騰腾題题體体條条鐵铁聽听廳厅頭头圖图團团脫脱駝驼襪袜灣湾",
            "萬万網网為为圍围偉伟衛卫穩稳問问臥卧無无務务霧雾誤误戲戏係系細细蝦虾嚇吓鮮鲜閒闲",
            "顯显險险現现線线憲宪縣县鄉乡詳详響响項项蕭萧銷销曉晓協协寫写謝谢興兴選选學学尋寻",
            "訓训訊讯壓压鴉鸦啞哑亞亚煙烟嚴严顏颜驗验陽阳養养樣样藥药爺爷業业葉叶頁页醫医儀仪",
            "億亿藝艺議议義义陰阴銀银飲饮隱隐應应營营贏赢擁拥優优郵邮遊游魚鱼漁渔與与語语預预",
            "獄狱園园員员圓圆遠远願愿約约躍跃雲云運运雜杂災灾載载讚赞髒脏臟脏棗枣則则責责賊贼",
            "戰战張张漲涨帳帐趙赵這这針针偵侦陣阵鎮镇爭争徵征證证鄭郑職职執执紙纸誌志製制質质",
            "鐘钟種种眾众週周豬猪諸诸燭烛囑嘱築筑專专磚砖轉转賺赚裝装壯壮狀状準准濁浊資资綜综",
            "總总縱纵組组鑽钻憶忆異异戀恋俠侠諜谍紀纪頻频懸悬聞闻娛娱韓韩華华鳳凤軌轨島岛闖闯"
    };

    private static final Map<Character, Character> T2S = new HashMap<>();

    static {
        for (String line : T2S_PAIRS) {
            for (int i = 0; i + 1 < line.length(); i += 2) {
                T2S.put(line.charAt(i), line.charAt(i + 1));
            }
        }
    }

    /** Converts text by the given conversion; the context is not needed by the built-in table. */
    public static String convert(String text, ConversionType type, Context context) {
        if (text == null || type != ConversionType.T2S) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            Character simplified = T2S.get(c);
            sb.append(simplified != null ? simplified : c);
        }
        return sb.toString();
    }
}
