// Stand-in for the company's OCR services (ocr/DoOCRPassport.json, ocr/DoOCR.json), served by the HTTP stand-in server; it reads with the Tesseract command.
package ctrip.stub.server;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The OCR services of the card scan: they read the Chinese text of the request's image (the
 * scanned frame, Base64) with Tesseract's simplified Chinese data (Debian's tesseract-ocr-chi-sim).
 * The name is the first line of Chinese characters only, two or more, after a leading "姓名"
 * label; an image with none gets empty names.
 */
class OcrStubServices {
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fff]{2,}");
    private static final Pattern ID_NUMBER = Pattern.compile("\\d{17}[\\dXx]");
    private static final String LABEL = "姓名";

    /** A word that Tesseract read, with its box. */
    private static class Word {
        String text;
        int left, top, width, height;
    }

    /** DoOCRPassport: the holder's name, the first character as the last name. */
    static JSONObject passport(JSONObject request) throws IOException {
        List<Word> name = name(read(request));
        String text = textOf(name);
        JSONObject answer = new JSONObject();
        answer.put("cnLastName", text.isEmpty() ? "" : text.substring(0, 1));
        answer.put("cnFirstName", text.isEmpty() ? "" : text.substring(1));
        return answer;
    }

    /** DoOCR: the name, the card's number and the name's area "x,y,width,height". */
    static JSONObject idCard(JSONObject request) throws IOException {
        List<List<Word>> lines = read(request);
        List<Word> name = name(lines);
        StringBuilder all = new StringBuilder();
        for (List<Word> line : lines) {
            all.append(textOf(line)).append('\n');
        }
        Matcher number = ID_NUMBER.matcher(all);
        JSONObject answer = new JSONObject();
        answer.put("name", textOf(name));
        answer.put("idCardNo", number.find() ? number.group().toUpperCase() : "");
        if (!name.isEmpty()) {
            int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = 0, bottom = 0;
            for (Word word : name) {
                left = Math.min(left, word.left);
                top = Math.min(top, word.top);
                right = Math.max(right, word.left + word.width);
                bottom = Math.max(bottom, word.top + word.height);
            }
            answer.put("namePosition", left + "," + top + "," + (right - left) + "," + (bottom - top));
        }
        return answer;
    }

    /** The words of the first line that is a name, the label left out; none when no line is. */
    private static List<Word> name(List<List<Word>> lines) {
        for (List<Word> line : lines) {
            String text = textOf(line);
            int skip = text.startsWith(LABEL) ? LABEL.length() : 0;
            if (!CHINESE.matcher(text.substring(skip)).matches()) {
                continue;
            }
            List<Word> name = new ArrayList<>();
            for (Word word : line) {
                if (skip >= word.text.length()) {
                    skip -= word.text.length();
                    continue;
                }
                word.text = word.text.substring(skip);
                skip = 0;
                name.add(word);
            }
            return name;
        }
        return new ArrayList<>();
    }

    private static String textOf(List<Word> words) {
        StringBuilder text = new StringBuilder();
        for (Word word : words) {
            text.append(word.text);
        }
        return text.toString();
    }

    /** The lines that Tesseract reads in the request's image, each its words in order. */
    private static List<List<Word>> read(JSONObject request) throws IOException {
        JSONObject param = request == null ? null : request.getJSONObject("requestParam");
        String image = param == null ? null : param.getString("image");
        List<List<Word>> lines = new ArrayList<>();
        if (image == null || image.isEmpty()) {
            return lines;
        }
        File file = File.createTempFile("ocr", ".jpg");
        try {
            Files.write(file.toPath(), Base64.getDecoder().decode(image));
            Process tesseract = new ProcessBuilder("tesseract", file.getPath(), "stdout", "-l", "chi_sim", "--psm", "11", "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String tsv = new String(tesseract.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (tesseract.waitFor() != 0) {
                throw new IOException("tesseract failed on " + file);
            }
            // level, page, block, paragraph, line, word, left, top, width, height, confidence, text
            String lineKey = null;
            for (String row : tsv.split("\n")) {
                String[] cells = row.split("\t");
                if (cells.length < 12 || !"5".equals(cells[0]) || cells[11].trim().isEmpty()) {
                    continue;
                }
                String key = cells[2] + "." + cells[3] + "." + cells[4];
                if (!key.equals(lineKey)) {
                    lines.add(new ArrayList<>());
                    lineKey = key;
                }
                Word word = new Word();
                word.text = cells[11].trim();
                word.left = Integer.parseInt(cells[6]);
                word.top = Integer.parseInt(cells[7]);
                word.width = Integer.parseInt(cells[8]);
                word.height = Integer.parseInt(cells[9]);
                lines.get(lines.size() - 1).add(word);
            }
            return lines;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } finally {
            file.delete();
        }
    }
}
