/*
 * Stand-in for the card engine `cardscan` (libcardscan.so), the native library that LibScanPassport
 * and LibScanIDCard load and that is not in the repo. It hands the reading of the scan area of an
 * NV21 camera frame to the Tesseract command (Debian's tesseract-ocr, English data): a passport's
 * machine-readable zone (two lines of 44) or an ID card's 18-character number.
 *
 * It answers "<code>\t<characters>": code 2 for a read whose check digits hold, 1 for one whose
 * check digits do not; null when nothing is read. Each character's box in the scan area (left,
 * top, right, bottom) goes to the class's setPostion: a passport's in the area's pixels, an ID
 * card's in the 407 by 100 strip that the scan screen scales the area to. A passport's boxes also
 * go to setPositionsStr, as "left,top,right,bottom;..." for the 88 characters.
 */
#include <fcntl.h>
#include <jni.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

#define MAX_CHARS 1024
#define MRZ_LINE 44
#define ID_LENGTH 18

extern char **environ;

/* What Tesseract read in the area: the characters in reading order, each with its line and box. */
struct reading {
    int count;
    char text[MAX_CHARS];
    int line[MAX_CHARS];
    int box[MAX_CHARS][4];
};

static void remove_files(const char *dir) {
    char path[256];
    const char *names[] = {"area.pgm", "read.txt", "read.box"};
    for (int i = 0; i < 3; i++) {
        snprintf(path, sizeof path, "%s/%s", dir, names[i]);
        unlink(path);
    }
    rmdir(dir);
}

/* Runs tesseract on image, writing base.txt and base.box; 0 when it ran. */
static int run_tesseract(const char *image, const char *base, const char *whitelist) {
    char allowed[128];
    snprintf(allowed, sizeof allowed, "tessedit_char_whitelist=%s", whitelist);
    char *argv[] = {"tesseract", (char *) image, (char *) base, "--psm", "6", "-c", allowed, "makebox", "txt", NULL};
    posix_spawn_file_actions_t actions;
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_addopen(&actions, 1, "/dev/null", O_WRONLY, 0);
    posix_spawn_file_actions_addopen(&actions, 2, "/dev/null", O_WRONLY, 0);
    pid_t pid;
    int failed = posix_spawnp(&pid, "tesseract", &actions, NULL, argv, environ);
    posix_spawn_file_actions_destroy(&actions);
    if (failed) {
        return -1;
    }
    int status;
    if (waitpid(pid, &status, 0) < 0 || !WIFEXITED(status) || WEXITSTATUS(status) != 0) {
        return -1;
    }
    return 0;
}

/*
 * Reads the area (left, top, width, height) of the frame's luminance. Returns 0 when Tesseract
 * read characters whose boxes it gave.
 */
static int read_area(const unsigned char *frame, int frame_width, int frame_height, int left, int top,
                     int width, int height, const char *whitelist, struct reading *out) {
    if (left < 0) {
        width += left;
        left = 0;
    }
    if (top < 0) {
        height += top;
        top = 0;
    }
    if (left + width > frame_width) {
        width = frame_width - left;
    }
    if (top + height > frame_height) {
        height = frame_height - top;
    }
    if (width <= 0 || height <= 0) {
        return -1;
    }
    char dir[] = "/tmp/cardscan.XXXXXX";
    if (mkdtemp(dir) == NULL) {
        return -1;
    }
    char image[64], base[64], path[128];
    snprintf(image, sizeof image, "%s/area.pgm", dir);
    snprintf(base, sizeof base, "%s/read", dir);
    FILE *pgm = fopen(image, "wb");
    if (pgm == NULL) {
        remove_files(dir);
        return -1;
    }
    fprintf(pgm, "P5\n%d %d\n255\n", width, height);
    for (int y = top; y < top + height; y++) {
        fwrite(frame + (size_t) y * frame_width + left, 1, width, pgm);
    }
    fclose(pgm);
    if (run_tesseract(image, base, whitelist) != 0) {
        remove_files(dir);
        return -1;
    }

    /* the text gives the lines; the box file gives the same characters, spaces left out, in order */
    out->count = 0;
    snprintf(path, sizeof path, "%s.txt", base);
    FILE *txt = fopen(path, "r");
    int line = 0, in_line = 0, c;
    while (txt != NULL && (c = fgetc(txt)) != EOF && out->count < MAX_CHARS) {
        if (c == '\n') {
            line += in_line;
            in_line = 0;
        } else if (c > ' ' && c < 127) {
            out->text[out->count] = (char) c;
            out->line[out->count++] = line;
            in_line = 1;
        }
    }
    if (txt != NULL) {
        fclose(txt);
    }
    snprintf(path, sizeof path, "%s.box", base);
    FILE *box = fopen(path, "r");
    int boxes = 0;
    char symbol[16];
    int l, b, r, t, page;
    while (box != NULL && boxes < out->count
           && fscanf(box, "%15s %d %d %d %d %d", symbol, &l, &b, &r, &t, &page) == 6) {
        /* the box file counts y from the bottom */
        out->box[boxes][0] = l;
        out->box[boxes][1] = height - t;
        out->box[boxes][2] = r;
        out->box[boxes][3] = height - b;
        boxes++;
    }
    if (box != NULL) {
        fclose(box);
    }
    remove_files(dir);
    return out->count > 0 && boxes == out->count ? 0 : -1;
}

static char to_digit(char c) {
    switch (c) {
        case 'O': case 'Q': case 'D': case 'U': return '0';
        case 'I': case 'L': case 'T': return '1';
        case 'Z': return '2';
        case 'A': return '4';
        case 'S': return '5';
        case 'G': return '6';
        case 'B': return '8';
        default: return c;
    }
}

static char to_letter(char c) {
    switch (c) {
        case '0': return 'O';
        case '1': return 'I';
        case '2': return 'Z';
        case '4': return 'A';
        case '5': return 'S';
        case '6': return 'G';
        case '8': return 'B';
        default: return c;
    }
}

static int mrz_value(char c) {
    if (c >= '0' && c <= '9') {
        return c - '0';
    }
    if (c >= 'A' && c <= 'Z') {
        return c - 'A' + 10;
    }
    return 0;
}

/* Whether the character after the fields [start, end) of the weighted 7-3-1 sum is its check digit. */
static int mrz_check(const char *mrz, const int *fields, int field_count, char check) {
    static const int weights[] = {7, 3, 1};
    int sum = 0, n = 0;
    for (int f = 0; f < field_count; f++) {
        for (int i = fields[2 * f]; i < fields[2 * f + 1]; i++) {
            sum += mrz_value(mrz[i]) * weights[n++ % 3];
        }
    }
    return check == '0' + sum % 10;
}

/*
 * Takes the characters [start, end) of the reading as one zone line of 44, as an MRZ reader does:
 * fillers that the reading missed go back into the line's last run of fillers (the end of the
 * name, the personal number), and extra fillers come out of its longest run.
 */
static void fit_line(const struct reading *reading, int start, int end, char *line, int (*boxes)[4]) {
    char text[2 * MRZ_LINE + 1];
    int places[2 * MRZ_LINE + 1][4];
    int n = 0;
    for (int i = start; i < end && n < 2 * MRZ_LINE; i++, n++) {
        text[n] = reading->text[i];
        memcpy(places[n], reading->box[i], sizeof places[n]);
    }
    while (n > MRZ_LINE) {
        int best = -1, best_length = 1;
        for (int i = 0; i < n;) {
            int j = i;
            while (j < n && text[j] == '<') {
                j++;
            }
            if (j - i > best_length) {
                best = i;
                best_length = j - i;
            }
            i = j > i ? j : i + 1;
        }
        int cut = best < 0 ? n - 1 : best;
        memmove(text + cut, text + cut + 1, n - cut - 1);
        memmove(places[cut], places[cut + 1], (n - cut - 1) * sizeof places[0]);
        n--;
    }
    while (n < MRZ_LINE) {
        int at = n;
        for (int i = n - 1; i >= 0; i--) {
            if (text[i] == '<') {
                at = i + 1;
                break;
            }
        }
        memmove(text + at + 1, text + at, n - at);
        memmove(places[at + 1], places[at], (n - at) * sizeof places[0]);
        text[at] = '<';
        if (at > 0) {
            memcpy(places[at], places[at - 1], sizeof places[0]);
        } else {
            memset(places[at], 0, sizeof places[0]);
        }
        n++;
    }
    memcpy(line, text, MRZ_LINE);
    memcpy(boxes, places, MRZ_LINE * sizeof places[0]);
}

/* Hands the boxes to the class's setPostion(int[]), in an array of at least size ints. */
static void give_boxes(JNIEnv *env, jclass cls, int (*boxes)[4], int count, int size) {
    jmethodID set = (*env)->GetStaticMethodID(env, cls, "setPostion", "([I)V");
    jintArray array = (*env)->NewIntArray(env, size);
    if (set == NULL || array == NULL) {
        return;
    }
    (*env)->SetIntArrayRegion(env, array, 0, count * 4, (const jint *) boxes);
    (*env)->CallStaticVoidMethod(env, cls, set, array);
}

JNIEXPORT jstring JNICALL
Java_ctrip_android_view_myctrip_views_passenger_LibScanPassport_scanByte(
        JNIEnv *env, jclass cls, jbyteArray data, jint width, jint height, jint mode,
        jint left, jint top, jint area_width, jint area_height) {
    (void) mode;
    static struct reading reading;
    jsize length = (*env)->GetArrayLength(env, data);
    if (length < (jsize) width * height) {
        return NULL;
    }
    jbyte *frame = (*env)->GetByteArrayElements(env, data, NULL);
    int read = read_area((const unsigned char *) frame, width, height, left, top, area_width, area_height,
                         "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789<", &reading);
    (*env)->ReleaseByteArrayElements(env, data, frame, JNI_ABORT);
    if (read != 0) {
        return NULL;
    }

    /* the zone is the last two lines of 30 characters or more */
    int starts[2] = {-1, -1}, ends[2] = {-1, -1};
    for (int i = 0; i < reading.count;) {
        int j = i;
        while (j < reading.count && reading.line[j] == reading.line[i]) {
            j++;
        }
        if (j - i >= 30) {
            starts[0] = starts[1];
            ends[0] = ends[1];
            starts[1] = i;
            ends[1] = j;
        }
        i = j;
    }
    if (starts[0] < 0) {
        return NULL;
    }
    char mrz[2 * MRZ_LINE + 1];
    int boxes[2 * MRZ_LINE][4];
    fit_line(&reading, starts[0], ends[0], mrz, boxes);
    fit_line(&reading, starts[1], ends[1], mrz + MRZ_LINE, boxes + MRZ_LINE);
    mrz[2 * MRZ_LINE] = '\0';

    /* the fields' kinds (ICAO 9303, TD3): names are letters, dates and check digits digits */
    char *line1 = mrz, *line2 = mrz + MRZ_LINE;
    for (int i = 2; i < MRZ_LINE; i++) {
        line1[i] = to_letter(line1[i]);
    }
    for (int i = 10; i < 13; i++) {
        line2[i] = to_letter(line2[i]);
    }
    static const int digits[] = {9, 13, 14, 15, 16, 17, 18, 19, 21, 22, 23, 24, 25, 26, 27, 42, 43};
    for (size_t i = 0; i < sizeof digits / sizeof digits[0]; i++) {
        if (line2[digits[i]] != '<') {
            line2[digits[i]] = to_digit(line2[digits[i]]);
        }
    }
    static const int number[] = {0, 9}, birth[] = {13, 19}, expiry[] = {21, 27}, all[] = {0, 10, 13, 20, 21, 43};
    int checked = mrz_check(line2, number, 1, line2[9]) && mrz_check(line2, birth, 1, line2[19])
                  && mrz_check(line2, expiry, 1, line2[27]) && mrz_check(line2, all, 3, line2[43]);

    give_boxes(env, cls, boxes, 2 * MRZ_LINE, 2 * MRZ_LINE * 4);
    char positions[2 * MRZ_LINE * 48];
    size_t used = 0;
    for (int i = 0; i < 2 * MRZ_LINE; i++) {
        used += snprintf(positions + used, sizeof positions - used, "%s%d,%d,%d,%d", i == 0 ? "" : ";",
                         boxes[i][0], boxes[i][1], boxes[i][2], boxes[i][3]);
    }
    jmethodID set_positions = (*env)->GetStaticMethodID(env, cls, "setPositionsStr", "(Ljava/lang/String;)V");
    if (set_positions != NULL) {
        (*env)->CallStaticVoidMethod(env, cls, set_positions, (*env)->NewStringUTF(env, positions));
    }

    char answer[2 * MRZ_LINE + 8];
    snprintf(answer, sizeof answer, "%d\t%s", checked ? 2 : 1, mrz);
    return (*env)->NewStringUTF(env, answer);
}

JNIEXPORT jstring JNICALL
Java_ctrip_android_view_myctrip_views_passenger_LibScanIDCard_scanByteIDCard(
        JNIEnv *env, jclass cls, jbyteArray data, jint width, jint height, jint mode,
        jint left, jint top, jint area_width, jint area_height) {
    (void) mode;
    static const int weights[] = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    static const char checks[] = "10X98765432";
    struct reading *reading = malloc(sizeof *reading);
    jsize length = (*env)->GetArrayLength(env, data);
    if (reading == NULL || length < (jsize) width * height) {
        free(reading);
        return NULL;
    }
    jbyte *frame = (*env)->GetByteArrayElements(env, data, NULL);
    int read = read_area((const unsigned char *) frame, width, height, left, top, area_width, area_height,
                         "0123456789X", reading);
    (*env)->ReleaseByteArrayElements(env, data, frame, JNI_ABORT);

    /* the number is 18 characters of one line: 17 digits and a digit or X; one whose check holds first */
    char number[ID_LENGTH + 1] = {0};
    int found = -1, checked = 0;
    for (int i = 0; read == 0 && i + ID_LENGTH <= reading->count && !checked; i++) {
        if (reading->line[i] != reading->line[i + ID_LENGTH - 1]) {
            continue;
        }
        char candidate[ID_LENGTH + 1] = {0};
        int sum = 0, digits = 1;
        for (int k = 0; k < ID_LENGTH; k++) {
            char c = k == ID_LENGTH - 1 && reading->text[i + k] == 'X' ? 'X' : to_digit(reading->text[i + k]);
            candidate[k] = c;
            if (k < ID_LENGTH - 1) {
                digits &= c >= '0' && c <= '9';
                sum += (c - '0') * weights[k];
            } else {
                digits &= (c >= '0' && c <= '9') || c == 'X';
            }
        }
        if (digits && (found < 0 || candidate[ID_LENGTH - 1] == checks[sum % 11])) {
            found = i;
            checked = candidate[ID_LENGTH - 1] == checks[sum % 11];
            memcpy(number, candidate, sizeof number);
        }
    }
    if (found < 0) {
        free(reading);
        return NULL;
    }
    int boxes[ID_LENGTH][4];
    for (int k = 0; k < ID_LENGTH; k++) {
        boxes[k][0] = reading->box[found + k][0] * 407 / area_width;
        boxes[k][1] = reading->box[found + k][1] * 100 / area_height;
        boxes[k][2] = reading->box[found + k][2] * 407 / area_width;
        boxes[k][3] = reading->box[found + k][3] * 100 / area_height;
    }
    free(reading);
    give_boxes(env, cls, boxes, ID_LENGTH, 2 * MRZ_LINE * 4);
    char answer[ID_LENGTH + 8];
    snprintf(answer, sizeof answer, "%d\t%s", checked ? 2 : 1, number);
    return (*env)->NewStringUTF(env, answer);
}
